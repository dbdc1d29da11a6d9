package com.torvira.comm.record.dao;

import android.content.Context;

import com.ixvitro.dao.AbstractDao;

/**
 * 记录的 dao 用应用的数据库 (AbstractDao), 事务方法对 HasBoughtOpr 公开
 */
public abstract class BaseDao extends AbstractDao {

	public BaseDao(Context context) {
		super(context);
	}

	/**
	 * The three overrides only delegate to AbstractDao; a transaction begun here ends with commit
	 * or rollback.
	 */
	@Override
	public void beginTransaction() {
		super.beginTransaction();
	}

	@Override
	public void commit() {
		super.commit();
	}

	@Override
	public void rollback() {
		super.rollback();
	}
}
