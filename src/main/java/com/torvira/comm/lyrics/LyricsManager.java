/*
 * Maps a playback time to a lyric line using two parallel lists from a parsed lyric file, with
 * times and lines at matching indexes. loadLryicByFileName replaces both lists from the map that
 * BaseCommon returns, and reset empties them. All three methods are synchronized, so a lookup
 * cannot run between the two list swaps.
 */
package com.torvira.comm.lyrics;

import com.torvira.comm.BaseCommon;

import java.util.ArrayList;
import java.util.Map;


public class LyricsManager implements LyricsInterface{
	
	private ArrayList mTimeArr = new ArrayList(0);
	private ArrayList mLrcArr= new ArrayList(0);
	private String mNoLrcShow = "无歌词";

	@Override
	public synchronized void reset() {
		if(mTimeArr != null)
		    mTimeArr.clear();
		if(mLrcArr != null)
		    mLrcArr.clear();
	}

	@Override
	public synchronized boolean loadLryicByFileName(String FileName) {
		Map FileText = BaseCommon.INSTANCE.loadFile(FileName);
		mTimeArr = (ArrayList)FileText.get("timeArr");
		mLrcArr= (ArrayList)FileText.get("lrcArr");
		// Success depends only on the "timeArr" key; mLrcArr may still be null afterwards.
		return mTimeArr == null?false:true;
	}

	@Override
	public synchronized String getLyricsByTime(int seconds, int offset ) {
		String ret = "";
		if(mTimeArr == null || mLrcArr == null)
		{
			// With no lyrics loaded, only the current line (offset 0) shows the placeholder;
			// neighbouring lines come back empty.
			if(offset == 0)
			{
				ret = mNoLrcShow;
			}
			return ret;
		}
		int size = mTimeArr.size();
		int newindex = 0;
		for(int i=0; i<size; i ++)
		{
			int j = 0;
				if(i == size -1){
					j = i;
				}else
				j = i+1;
				// Times are parsed from toString, so entries may be numbers or numeric strings.
				// With times [0,10,20] and seconds 15, i=0 fails both tests, and i=1 matches
				// because times[2]=20 > 15, giving index 1+offset.
				if(Integer.valueOf(mTimeArr.get(i).toString()) > seconds){
					newindex = i+offset;
					// An offset that steps past either end yields the placeholder for offset 0 and
					// an empty string for any other offset.
					if(newindex>(size-1) || newindex<0)
					{
						if(offset == 0)
						{
							ret = mNoLrcShow;
						}
					}
					else
						ret = mLrcArr.get(newindex).toString();
					break;
				}else if(Integer.valueOf(mTimeArr.get(i).toString()) == seconds || Integer.valueOf(mTimeArr.get(j).toString()) >seconds || i == size -1){					
					newindex = i+offset;
					if(newindex>(size-1) || newindex<0)
					{
						if(offset == 0)
						{
							ret = mNoLrcShow;
						}
					}
					else
						ret = mLrcArr.get(newindex).toString();
					break;
				}
		}	
			
		
		//去除空格字符
		ret = ret.trim();
		return ret;
	}

}
