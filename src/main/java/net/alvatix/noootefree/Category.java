package net.alvatix.noootefree;

/**
 * Row of the category table, with the number of its memos as CategoryUtils counts them.
 */
public class Category {

	private long id = 0;
	private String name = null;
	private int color = 0;
	private int sort = 0;
	private int count = 0;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}

	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
