package com.torromex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Flattens sections into one list: each section gives its header row (if it has one) followed by
 * its rows. Header view types are 0 .. getSectionHeaderViewTypeCount()-1 and all rows share the
 * next type, so a recycled header is never handed to getRowView. Headers are not clickable.
 */
public abstract class SectionAdapter extends BaseAdapter {

	public abstract int numberOfSections();

	public abstract int numberOfRows(int section);

	public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

	public abstract Object getRowItem(int section, int row);

	public abstract boolean hasSectionHeaderView(int section);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	public abstract int getSectionHeaderViewTypeCount();

	public abstract int getSectionHeaderItemViewType(int section);

	@Override
	public int getCount() {
		int count = 0;
		for (int section = 0; section < numberOfSections(); section++) {
			count += numberOfRows(section);
			if (hasSectionHeaderView(section)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Section that the flat position falls in, or -1 if the position is past the end.
	 */
	public int getSection(int position) {
		for (int section = 0; section < numberOfSections(); section++) {
			int size = numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
			if (position < size) {
				return section;
			}
			position -= size;
		}
		return -1;
	}

	/**
	 * Row inside its section for the flat position; -1 for a section header (or past the end).
	 */
	public int getRowInSection(int position) {
		for (int section = 0; section < numberOfSections(); section++) {
			boolean header = hasSectionHeaderView(section);
			int size = numberOfRows(section) + (header ? 1 : 0);
			if (position < size) {
				return header ? position - 1 : position;
			}
			position -= size;
		}
		return -1;
	}

	public boolean isSectionHeader(int position) {
		return getSection(position) != -1 && getRowInSection(position) == -1;
	}

	/**
	 * The row item, or null for a section header.
	 */
	@Override
	public Object getItem(int position) {
		if (isSectionHeader(position)) {
			return null;
		}
		return getRowItem(getSection(position), getRowInSection(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSection(position);
		if (isSectionHeader(position)) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getRowView(section, getRowInSection(position), convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		return getSectionHeaderViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (isSectionHeader(position)) {
			return getSectionHeaderItemViewType(getSection(position));
		}
		return getSectionHeaderViewTypeCount();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isSectionHeader(position);
	}
}
