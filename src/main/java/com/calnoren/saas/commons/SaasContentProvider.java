/*
 * Lets other components read and change two DAO-backed tables, event logs and positions, under one
 * content authority. Each CRUD call matches the URI to a code registered in the static block. It
 * then gets the matching DAO from DaoSessionUtil's session and runs the operation directly on that
 * DAO's database and table name. A URI that matches neither path gets a null or zero result.
 * onCreate prepares nothing, so each call obtains the session on its own.
 */
package com.calnoren.saas.commons;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.dao.EventLogDao;
import com.calnoren.saas.dao.PositionDao;

public class SaasContentProvider extends ContentProvider {

    public SaasContentProvider() {

    }

    /**
     * Must match the authority declared for this provider in the manifest, or no URI will be
     * routed here.
     */
    public static final String AUTHORITY = "com.calnoren.saas.pro.saascontentprovider";

    /**
     * Static and filled once in the static block, so all instances share the same two paths; any
     * other URI matches as NO_MATCH.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int EVENT_MATCH_CODE = 100;

    private static final int POINT_MATCH_CODE = 101;

    /**
     * Reassigned on every event-log call before it is used, so it carries no state between calls;
     * the position branches use a local variable instead.
     */
    private EventLogDao mEventLogDao;
    static {
        // The path is spelled enventlog, and client URIs must use exactly that spelling to match.
        uriMatcher.addURI(AUTHORITY, "enventlog", EVENT_MATCH_CODE);
        uriMatcher.addURI(AUTHORITY, "point", POINT_MATCH_CODE);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = uriMatcher.match(uri);
        if (code == EVENT_MATCH_CODE) {
            mEventLogDao = DaoSessionUtil.getDaoSession().getEventLogDao();

            // With no selection the whole table is returned. Otherwise selection is appended
            // verbatim after the table name, so it must be a full clause. For example, "where type
            // = ?" with args {"3"} gives select * from <table> where type = ? with 3 bound.
            if (StringUtils.isEmpty(selection)) {
                return mEventLogDao.getDatabase().rawQuery("select * from " + mEventLogDao.getTablename(), selectionArgs);
            } else {
                return mEventLogDao.getDatabase().rawQuery("select * from " + mEventLogDao.getTablename() + " " + selection, selectionArgs);
            }
        } else if (code == POINT_MATCH_CODE) {
            PositionDao positionDao = DaoSessionUtil.getDaoSession().getPositionDao();

            if (StringUtils.isEmpty(selection)) {
                return positionDao.getDatabase().rawQuery("select * from " + positionDao.getTablename(), selectionArgs);
            } else {
                return positionDao.getDatabase().rawQuery("select * from " + positionDao.getTablename() + " " + selection, selectionArgs);
            }
        }
        // A URI that matches neither path gets a null cursor rather than an exception.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = uriMatcher.match(uri);
        if (code == EVENT_MATCH_CODE) {
            mEventLogDao = DaoSessionUtil.getDaoSession().getEventLogDao();
            // The row id from the insert is discarded, and the method always returns null, so a
            // caller cannot learn which row was created.
            mEventLogDao.getDatabase().insert(mEventLogDao.getTablename(), null, values);
        } else if (code == POINT_MATCH_CODE) {
            PositionDao positionDao = DaoSessionUtil.getDaoSession().getPositionDao();
            positionDao.getDatabase().insert(positionDao.getTablename(), null, values);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = uriMatcher.match(uri);
        if (code == EVENT_MATCH_CODE) {
            mEventLogDao = DaoSessionUtil.getDaoSession().getEventLogDao();
            // Here selection is a bare condition without the where keyword, unlike in query; the
            // method returns the number of rows deleted.
            return mEventLogDao.getDatabase().delete(mEventLogDao.getTablename(), selection, selectionArgs);
        } else if (code == POINT_MATCH_CODE) {
            PositionDao positionDao = DaoSessionUtil.getDaoSession().getPositionDao();
            return positionDao.getDatabase().delete(positionDao.getTablename(), selection, selectionArgs);
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = uriMatcher.match(uri);
        if (code == EVENT_MATCH_CODE) {
            mEventLogDao = DaoSessionUtil.getDaoSession().getEventLogDao();
            // Uses the same selection form as delete and returns the number of rows changed; an
            // unmatched URI falls through to 0.
            return mEventLogDao.getDatabase().update(mEventLogDao.getTablename(), values, selection, selectionArgs);
        } else if (code == POINT_MATCH_CODE) {
            PositionDao positionDao = DaoSessionUtil.getDaoSession().getPositionDao();
            return positionDao.getDatabase().update(positionDao.getTablename(), values, selection, selectionArgs);
        }
        return 0;
    }
}
