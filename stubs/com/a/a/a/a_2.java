// Stand-in for the native-ads list adapter (no ad network can be reached here). It wraps the
// app's adapter; with no ads to insert, it shows the wrapped adapter's rows as they are.
package com.a.a.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class a_2 extends BaseAdapter {
    private BaseAdapter wrapped;

    public a_2(Context context, List<c> adSettings, String[] testDeviceIds) {
    }

    /** Sets the adapter whose rows are shown. */
    public void a(BaseAdapter adapter) {
        wrapped = adapter;
    }

    /** Placement settings for the ads between rows: with no ads they change nothing. */
    public void b(int value) {
    }

    public void c(int value) {
    }

    public void d(int value) {
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return wrapped.getView(position, convertView, parent);
    }
}
