/*
 * Creates and upgrades the app's SQLite database. onCreate builds the starting tables directly in
 * code, while each upgrade step runs SQL read from an asset file under schema/. executeSchema
 * serves both paths and picks one by file name, and it reads the Context kept by the constructor.
 */
package com.ixvitro.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DBUtil extends SQLiteOpenHelper
{
    private static final String SCHEMA_FILE = "schema.sql";
    private Context mContext;

    public DBUtil(Context context,String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		mContext = context;
	}

	private void executeSchema(SQLiteDatabase db, String fileName)
    {
    	// The initial schema is written in code, so no schema.sql asset is read.
    	if (fileName.equals(SCHEMA_FILE)) {
    		db.execSQL("CREATE TABLE [contact] ([contactid] INT64, [nick_name] TEXT, [kind] INTEGER,"
        			+ " [_id] INTEGER PRIMARY KEY AUTOINCREMENT, CONSTRAINT pk UNIQUE(contactid,kind));");
    		db.execSQL("CREATE TABLE [personality_recording] ([name] TEXT UNIQUE, [synopsis] TEXT,"
    				+ " [art_name] TEXT, [pic_path] TEXT, [rec_path] TEXT, [duration] TEXT, [size] TEXT,"
    				+ "[date] INT64,[type] INTEGER, [upload_state] INTEGER, [record_time] TEXT,"
    				+ "[ring_id] INTEGER, [column_type] INTEGER, [activity_id] TEXT, [activity_name] TEXT,"
    				+ " [_id] INTEGER PRIMARY KEY AUTOINCREMENT);");
    		// Seeds one contact row with kind 1 and a fixed _id of 7, so AUTOINCREMENT ids for
    		// later rows start above 7.
    		db.execSQL("INSERT INTO contact (kind, _id) values(1, 7);");
    		// 购买记录 (com.torvira.comm.record)
    		db.execSQL("CREATE TABLE [goodRecord] ([puid] TEXT, [gid] TEXT, [recordType] INTEGER, [orderId] TEXT, [boughtDate] TEXT);");
    		db.execSQL("CREATE TABLE [goods_info] ([id] TEXT UNIQUE, [name] TEXT, [synopsis] TEXT, [picpath] TEXT, [type] INTEGER, [cid] INTEGER, [isnew] INTEGER, [goodsid] INTEGER);");
    		db.execSQL("CREATE TABLE [record_info] ([id] INTEGER PRIMARY KEY AUTOINCREMENT, [recName] TEXT UNIQUE);");
    		return;
    	}
        String sql = "";
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new InputStreamReader(mContext.getAssets().open(
                    "schema/" + fileName)));
            
            // Lines are collected until one ends with ';', then run as a single statement
            String line;
            while ((line = br.readLine()) != null)
            {
            	// Lines are joined with no separator, so each line that continues a statement must
            	// supply its own spacing.
            	sql += line;
                // A statement ends only where a line ends with ';'; text after the last such line
                // is never run.
                if (line.trim().endsWith(";"))
                {
        			db.execSQL(sql);
                    sql = "";
                }
            }
            br.close();
        }
        catch (IOException e)
        {
            e.fillInStackTrace();
        }
        finally
        {
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e)
                {
                }
            }
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
    	executeSchema(db, SCHEMA_FILE);
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Runs one file per version step, in order; for example, oldVersion 2 and newVersion 4 run
		// update3_0.sql and then update4_0.sql.
		int version = newVersion - oldVersion;
		if (newVersion > oldVersion) {
	        for (int i = 0; i < version; i++) {
				executeSchema(db, "update" + (oldVersion + i + 1) + "_0.sql");
			}
		}

	}
}
