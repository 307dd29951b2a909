package com.taltedex.alarmcolck.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.taltedex.alarmcolck.model.SearchItem;

import java.util.ArrayList;

public class MusicFileUtil {

    /**
     * The music on the device, from MediaStore, by title: uri is the track's content Uri (what
     * the ring setting plays), title its title.
     */
    public static ArrayList<SearchItem> getMusicFiles(Context context) {
        ArrayList<SearchItem> items = new ArrayList<SearchItem>();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                SearchItem item = new SearchItem();
                item.uri = ContentUris.withAppendedId(uri, cursor.getLong(0)).toString();
                item.title = cursor.getString(1);
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
