package net.alvatix.noootefree;

/** 色用ユーティリティ */
public class ColorUtil {
}
