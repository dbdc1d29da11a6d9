package com.torvira.comm.record.iface;

import com.torvira.api.bean.BaseChapter;
import com.torvira.api.bean.DataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地已购买记录操作接口
 */
public interface IHasBoughtOpr {

	boolean addBoughtInfo(String puid, DataInfo dataInfo);

	/**
	 * Checks one goods item; the overload below leaves out goodsid.
	 */
	boolean hasBought(String puid, int cid, int type, int goodsid);

	boolean hasBought(String puid, int cid, int type);

	List<Integer> getCidListByPuid(String puid);

	/**
	 * start and end bound the returned range; only this overload takes clearRepeat.
	 */
	List<DataInfo> getDataInfoListByPuid(String puid, boolean isOnline, int start, int end, boolean clearRepeat);

	List<DataInfo> getDataInfoListByPuid(String puid, boolean isOnline, int start, int end);

	boolean addBoughtInfoList(String puid, List<DataInfo> boughtList);

	boolean CheckOrder(String duid, String puid, int goodId, int cid, int goodsType);

	boolean deleteBoughtInfoByPuid(String duid, String puid, int cid, int type);

	boolean deleteBoughtInfoByPuid(String duid, String puid, int cid, int type, int goodsId);

	void deleteAllBoughtInfosByPuid(String puid);

	void deleteAllBoughtInfos();

	/**
	 * Two overloads: one for a whole PUID, one narrowed by DUID, cid and type.
	 */
	boolean AddServerToClient(String PUID);

	void initNewRecordData(ArrayList<BaseChapter> chapterList);

	boolean IsExiste(int id, int type, int goodsId, String recordType);

	void AddRecord(int id, int type, int goodsId, String recordType);

	boolean AddServerToClient(String PUID, String DUID, int cid, int type);
}
