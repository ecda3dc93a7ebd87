/*
 * Keeps a local SQLite copy of an administrative division code list and answers province and city
 * lookups from it. The table is filled from an asset text file the first time the helper opens a
 * database that does not exist yet. Every lookup goes through query, which leaves the cursor on
 * its first row. Provinces and cities are told apart only by arithmetic on their numeric codes,
 * not by a separate column.
 */
package com.ao.city;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ao.entity.Province;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 省市数据库：GB/T 2260 行政区划代码表 gb2260(id, name)，第一次使用时从 assets/city.txt（每行 "代码,名称"）导入。
 * 省：id % 10000 = 0；省P的市：id % 100 = 0 且 id - P 在 1..9999 之间。
 */
public class MyDatabase extends SQLiteOpenHelper {
	private Context mContext;

	public MyDatabase(Context context) {
		super(context, "city.db", null, 1);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This runs only when city.db is first created, so later changes to city.txt do not reach
		// an installed database.
		db.execSQL("create table gb2260(id integer primary key, name text)");
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(mContext.getAssets().open("city.txt"), "UTF-8"));
			// One ContentValues is reused for every row, and each pass overwrites both keys before
			// inserting.
			ContentValues cv = new ContentValues();
			String line;
			while ((line = br.readLine()) != null) {
				String[] s = line.split(",");
				// Lines without a comma are skipped, and fields after the second are ignored, so
				// "110000,a,b" still inserts 110000 with name a.
				if (s.length < 2)
					continue;
				// A non-numeric code throws here, and the catch below rethrows it as a
				// RuntimeException.
				cv.put("id", Integer.parseInt(s[0].trim()));
				cv.put("name", s[1].trim());
				db.insert("gb2260", null, cv);
			}
			br.close();
		} catch (Exception e) {
			// SQLiteOpenHelper runs onCreate inside a transaction, so this exception rolls back
			// the table and its rows, and creation is tried again on the next open.
			throw new RuntimeException("city.txt", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 查询结果已移到第一行 */
	private Cursor query(String sql, String... args) {
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		// Callers can read columns at once when getCount is above zero; on an empty result the
		// cursor stays before the first row and must not be read.
		c.moveToFirst();
		return c;
	}

	/** 所有省：0=id，1=name */
	public Cursor getProvinces() {
		// A code counts as a province when its last four digits are zero: 130000 % 10000 = 0 is
		// kept, while 130100 % 10000 = 100 is excluded.
		return query("select id, name from gb2260 where id % 10000 = 0 order by id");
	}

	/** 省下的市，没有市的省（直辖市、港澳台）返回空 */
	public Cursor getCities(String provinceId) {
		// For provinceId 130000, code 130100 passes because 130100 % 100 = 0 and the difference
		// 100 lies in 1..9999. Code 130102 fails the first test, 130000 fails with difference 0,
		// and 140100 fails with difference 10100.
		return query("select id, name from gb2260 where id % 100 = 0 and id - ? between 1 and 9999 order by id", provinceId);
	}

	/**
	 * Returns, as text, the code of the first row whose name matches exactly, or an empty string
	 * when no row matches.
	 */
	public String getCityId(String cityName) {
		Cursor c = query("select id from gb2260 where name = ?", cityName);
		String id = c.getCount() > 0 ? c.getString(0) : "";
		c.close();
		return id;
	}

	public Province getProvince(String cityId) {
		if (cityId == null || "".equals(cityId))
			return null;
		// % binds tighter than -, so this is cityId - (cityId % 10000): for 130102 that is 130102
		// - 102 = 130000. The string is bound twice because each ? takes one argument.
		Cursor c = query("select id, name from gb2260 where id = ? - ? % 10000", cityId, cityId);
		Province p = null;
		// Null is returned when no row has the derived province code.
		if (c.getCount() > 0) {
			p = new Province();
			p.setProvinceid(c.getString(0));
			p.setProvincename(c.getString(1));
		}
		c.close();
		return p;
	}
}
