/*
 * Ordered list of game rounds with a cursor: setStartIndex sets both where the game begins and the
 * cursor, moveNext and hasNext move along from that cursor, and current reads the item at it.
 * shuffle reorders only the rounds from the start index onward.
 */
package com.quarodor.lookatme.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameDataList<E extends BaseGameData> {
	
	private int mStartIndex = 0;
	private final int gameId;
	private final int level;
	private final List<E> mDatas;
	private int mIndex;
	
	/**
	 * The given list is stored as is, so changes to it by the caller show up here.
	 */
	public GameDataList(int gameId, int level, List<E> objects) {
		this.gameId = gameId;
		this.level = level;
		mDatas = objects;
	}
	
	public GameDataList(int gameId, int level) {
		this(gameId, level, new ArrayList<E>());
	}
	
	public GameDataList(int gameId, int level, E[] objects) {
		// Arrays.asList gives a fixed-size list backed by the array, so add throws
		// UnsupportedOperationException on a list built this way.
		this(gameId, level, Arrays.asList(objects));
	}
	
	public void setStartIndex(int index) {
		mStartIndex = index;
		mIndex = mStartIndex;
	}
	
	public int getStartIndex() {
		return mStartIndex;
	}
	
	public void shuffle() {
		// subList is a view onto mDatas, so the shuffle reorders the backing list itself and
		// leaves the entries before the start index where they are.
		Collections.shuffle(mDatas.subList(getStartIndex(), mDatas.size()));
	}
	
	public void add(E data) {
		mDatas.add(data);
	}
	
	public E get(int index) {
		return mDatas.get(index);
	}
	
	public int size() {
		return mDatas.size();
	}
	
	public int getTotalScore() {
		int total = 0;
		for(E data : mDatas) {
			total += data.getScore();
		}
		return total;
	}
	
	public final int getGameId() {
		return gameId;
	}
	
	public final int getLevel() {
		return level;
	}
	
	public E moveFirst() {
		// Reads the entry at the start index without moving the cursor; the cursor is placed there
		// only by setStartIndex.
		return mDatas.get(getStartIndex());
	}
	
	public E moveNext() {
		mIndex++;
		return mDatas.get(mIndex);
	}
	
	public boolean hasNext() {
		// With 3 entries and the cursor at 2, 3 < 3 is false, so the last round has no next.
		return mIndex + 1 < mDatas.size();
	}
	
	public E current() {
		return mDatas.get(mIndex);
	}
	
	public int currentIndex(){
		return mIndex;
	}
}
