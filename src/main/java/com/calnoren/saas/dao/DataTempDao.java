/*
 * Maps the T_DATA_TEMP table of free-form type, key and value text rows for greenDAO and adds
 * lookups, deletions and an upsert keyed on the type and key pair. The same table counts how often
 * each payment account is used: such rows have KEY T_PAY_TOP and the account id as TYPE, with the
 * count as text in VALUE. setTop_payAccount reads the current count through getSum_payAccount and
 * writes it back one higher through insertOrUpdate. The two getTop methods rank accounts by those
 * counts, the second joined against T_ACCOUNT.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.DataTemp;
import com.calnoren.saas.pojo.server.Account;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataTempDao extends AbstractDao<DataTemp, Long> {
	public static final String TABLENAME = "T_DATA_TEMP";
	private static final String TAG = "DataTempDao";
	private static final String ACCOUNT_TABLE_NAME = "T_ACCOUNT";

	public static class Properties {
		/**
		 * Property ordinals match column positions: ordinal n is read at cursor offset+n and bound
		 * at statement index n+1.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "ID");
		public final static Property key = new Property(1, String.class, "key", false, "KEY");
		public final static Property value = new Property(2, String.class, "value", false, "VALUE");
		public final static Property type = new Property(3, String.class, "type", false, "TYPE");

	};

	public DataTempDao(DaoConfig config) {
		super(config);
	}

	public DataTempDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// No unique constraint covers TYPE and KEY, so one row per pair holds only while writes go
		// through insertOrUpdate.
		db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' ('ID' INTEGER PRIMARY KEY AUTOINCREMENT,'KEY' TEXT ,'VALUE' TEXT ,'TYPE' TEXT" + ");");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, DataTemp entity) {
		// greenDAO reuses compiled statements, so clearing first makes a null field bind NULL
		// instead of the value left from the previous entity.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String key = entity.getKey();
		if (key != null) {
			stmt.bindString(2, key);
		}

		String value = entity.getValue();
		if (value != null) {
			stmt.bindString(3, value);
		}

		String type = entity.getType();
		if (type != null) {
			stmt.bindString(4, type);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public DataTemp readEntity(Cursor cursor, int offset) {
		DataTemp entity = new DataTemp();
		entity.setId(cursor.getLong(offset + 0));
		entity.setKey(cursor.getString(offset + 1));
		entity.setValue(cursor.getString(offset + 2));
		entity.setType(cursor.getString(offset + 3));
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, DataTemp entity, int offset) {
		entity.setId(cursor.getLong(offset + 0));
		entity.setKey(cursor.getString(offset + 1));
		entity.setValue(cursor.getString(offset + 2));
		entity.setType(cursor.getString(offset + 3));
	}

	@Override
	protected Long updateKeyAfterInsert(DataTemp entity, long rowId) {
		// For an INTEGER PRIMARY KEY column, SQLite's rowid is the ID itself, so the rowid
		// returned by the insert is the new key.
		return rowId;
	}

	@Override
	public Long getKey(DataTemp entity) {
		if (entity != null) {
			return entity.getId();
		}
		return null;
	}

	public List<DataTemp> loadByType(String type) {
		// queryRaw appends this clause to the DAO's own select; an unmatched type gives an empty
		// list.
		return queryRaw("where type =  ?", type);
	}

	/**
	 * Returns null, not an empty map, when no row has the type; if two rows share a key, the later
	 * one in cursor order wins, e.g. (k1,a) then (k1,b) gives {k1=b}.
	 */
	public Map<String, String> loadMapByType(String type) {
		List<DataTemp> dataTemps = loadByType(type);
		Map<String, String> result = null;
		if (dataTemps != null && dataTemps.size() > 0) {
			result = new HashMap<String, String>();
			for (DataTemp temp : dataTemps) {
				result.put(temp.getKey(), temp.getValue());
			}
		}
		return result;
	}

	public Map<String, String> loadMap(String type, String key) {
		List<DataTemp> dataTemps = queryRaw("where type=? and key=?", type, key);
		Map<String, String> result = null;
		if (dataTemps != null && dataTemps.size() > 0) {
			result = new HashMap<String, String>();
			for (DataTemp temp : dataTemps) {
				result.put(temp.getKey(), temp.getValue());
			}
		}
		return result;
	}

	/************************* 常用收款账户设置 <start> *************************/
	/**
	 * 支付账户的常用次数+1
	 *
	 * @param bean
	 */
	public void setTop_payAccount(Account bean) {
		// A null account is ignored. Example: account 7 whose row holds "3" gets that row
		// rewritten to "4"; an account with no row gets a new row holding "1".
		if (bean == null)return;
		int count = getSum_payAccount(String.valueOf(bean.getId()));
		insertOrUpdate(getDataTemp(bean, count + 1));// 更新+1
	}

	private DataTemp getDataTemp(Account bean, int count) {
		DataTemp dataTemp = new DataTemp();
		dataTemp.setKey("T_PAY_TOP");
		dataTemp.setType(String.valueOf(bean.getId()));
		dataTemp.setValue(String.valueOf(count));
		return dataTemp;
	}

	/**
	 * 查询前两个常用账户
	 *
	 * @return
	 */
	public List<Long> getTop_payAccount() {
		List<Long> dataTemps = new ArrayList<Long>();
		Cursor cursor = null;
		try {
			// SQLite converts the text counts to numbers for sum, and each account id forms its
			// own group, so the two highest totals come first; counts 5, 2 and 8 for accounts 3, 9
			// and 4 yield [4, 3].
			String sql = "select sum(value) as top_count,TYPE from " + TABLENAME + " where key = ? group by type order by sum(value) desc limit 2";
			cursor = db.rawQuery(sql, new String[] { "T_PAY_TOP" });
			if (cursor != null && cursor.getCount() > 0) {

				while (cursor.moveToNext()) {

					String account_id = cursor.getString(cursor.getColumnIndex("TYPE"));
					if (StringUtils.isNotEmpty(account_id)) {
						dataTemps.add(Utils.parseLong(account_id));
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getTop_payAccount error = " + e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return dataTemps;
	}

	public List<Long> getTop_payAccountWithDiffType() {
		List<Long> dataTemps = new ArrayList<Long>();
		Cursor cursor = null;
		try {
			// The WHERE tests on t2 keep only accounts that have a usage row. Grouping by account
			// type with a bare max() makes SQLite take t1's columns from the row with the highest
			// count, giving the most-used account of each matching type. The cast compares counts
			// as numbers, so 10 outranks 9.
			String sql = "select t1.*,max(cast(t2.value as integer)) from " + ACCOUNT_TABLE_NAME + " t1 left join " + TABLENAME + " t2 on t1.id=t2.type"
					+" where t2.value is not null and t2.key=? and t1.state=? "
					+ "and (t1.type=? or t1.type=?) group by t1.type";
			cursor = db.rawQuery(sql, new String[] { "T_PAY_TOP", "0", "o", "b" });
			if (cursor != null && cursor.getCount() > 0) {

				while (cursor.moveToNext()) {

					String account_id = cursor.getString(cursor.getColumnIndex("ID"));
					if (StringUtils.isNotEmpty(account_id)) {
						dataTemps.add(Utils.parseLong(account_id));
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getTop_payAccount error = " + e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return dataTemps;
	}
	/**
	 * 根据收款账户id，查询常用次数的总值
	 *
	 * @return
	 */
	public int getSum_payAccount(String typeId) {
		Cursor cursor = null;
		try {
			// Matches rows by TYPE alone, so every row whose type equals the id is summed whatever
			// its key; no row yields 0, and unlike the getTop methods a query error is not caught
			// here.
			String sql = "select sum(value) as top_count from " + TABLENAME + " where type=? group by type order by id desc limit 1";
			cursor = db.rawQuery(sql, new String[] { typeId });
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				int top_count = cursor.getInt(cursor.getColumnIndex("top_count"));
				return top_count;
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return 0;
	}

	/************************* 常用收款账户设置 <end> *************************/

	public void delete(String type, String key) {
		String sql = "delete from " + TABLENAME + " where type=? and key=?";
		getDatabase().execSQL(sql, new String[]{type,key});
		SQLiteStatement statement = db.compileStatement(sql);
		statement.execute();
	}

	/**
	 * The existing row is found by type and key and its id copied into temp, so the update
	 * overwrites that row; with duplicates only the first match is updated.
	 */
	public void insertOrUpdate(DataTemp temp) {
		List<DataTemp> temps = queryRaw(" where type = ? and key = ?", temp.getType(), temp.getKey());
		if (temps != null && temps.size() > 0) {
			temp.setId(temps.get(0).getId());
			updateInTx(temp);
		} else {
			insertInTx(temp);
		}
	}

	/**删除类型为type的对象的key再key列表keys里的数据
	 * @param type
	 * @param keys
	 */
	public void deleteByTypeAndKeys(String type, List<String> keys){
		// Keys ["a","b"] build "... where type = ? and key in(?,?)" with args [type,"a","b"], the
		// trailing comma cut off before the closing parenthesis; null or empty keys delete every
		// row of the type.
		List<Object> args = new ArrayList<Object>();
		args.add(type);
		StringBuffer sql = new StringBuffer("delete from "+TABLENAME+" where type = ?");
		if (keys != null && keys.size() > 0) {
			sql.append(" and key in(");
			for (String key:keys) {
				sql.append("?,");
				args.add(key);
			}
			sql = new StringBuffer(sql.substring(0, sql.length()-1));
			sql.append(")");
		}
		db.execSQL(sql.toString(), args.toArray());
	}
	/**
	 * 删除type和key都相等的数据
	 * @param type
	 * @param key
	 */
	public void deleteByTypeAndKey(String type,String key){
		StringBuffer sql = new StringBuffer("delete from "+TABLENAME+" where type = ? and key = ?");
		db.execSQL(sql.toString(), new Object[]{type, key});
	}
	
	public void clearByType(String type) {
		String sql = "delete from " + TABLENAME + " where type = ?";
		db.execSQL(sql, new Object[]{type});
	}

	@Override
	protected boolean isEntityUpdateable() {
		// Returning true lets greenDAO's update methods, used by insertOrUpdate, write existing
		// rows.
		return true;
	}

}
