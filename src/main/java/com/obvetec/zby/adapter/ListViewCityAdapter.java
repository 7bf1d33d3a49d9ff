/*
 * Binds City entries to single-text rows and finds the row where an alphabet section starts. Rows
 * whose City id is 0 are drawn as grey header rows with 15 text size and tighter padding; all
 * other rows are white with wider padding. The padding is scaled by the screen density read once
 * in the constructor. getPositionForSection scans the same list by the first letter of each city
 * name.
 */
package com.obvetec.zby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvetec.zby.R;
import com.obvetec.zby.bean.City;
import com.obvetec.zby.common.BitmapManager;

import java.util.List;

public class ListViewCityAdapter extends BaseAdapter {

    private LayoutInflater listContainer; // 视图容器

    private int itemViewResource; // 自定义项视图源

    /**
     * Screen density truncated to an int: 1.5 becomes 1 and 3.0 becomes 3, so every padding value
     * is a whole multiple.
     */
    private int scale;

    private List<City> listItems;// 数据集合

    private Context context;
    private BitmapManager bmpManager;

    static class ListItemView { // 自定义控件集合
        public TextView city_name;
    }

    public ListViewCityAdapter(Context context, List<City> data,
                               int resource) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.itemViewResource = resource;
        this.listItems = data;

        this.scale  = (int) context.getResources().getDisplayMetrics().density;
    }

    public int getCount() {
        // A null data list fails here, so callers must pass a list, even an empty one.
        return listItems.size();
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        ListItemView listItemView = null;

        // Inflates and builds a holder only when no recycled row is given; otherwise the holder
        // stored as the tag is reused.
        if (convertView == null) {
            // 获取list_item布局文件的视图
            convertView = listContainer.inflate(this.itemViewResource, null);

            listItemView = new ListItemView();
            // 获取控件对象
            listItemView.city_name = (TextView) convertView
                    .findViewById(R.id.tv_city_name);

            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        // 设置文字和图片
        City city = listItems.get(position);
        listItemView.city_name.setTag(city);
        listItemView.city_name.setText(city.getCity_name());
        // Id 0 marks a header row. Both branches set the background and padding because a recycled
        // row may still carry the other style.
        if(city.getId() == 0){
            listItemView.city_name.setBackgroundColor(0xFFF5F5F5);
            // With scale 2, the header padding is 20, 10, 10, 10 pixels for left, top, right and
            // bottom.
            listItemView.city_name.setPadding(10*scale,5*scale,5*scale,5*scale);
            listItemView.city_name.setTextSize(15);
        } else {
            listItemView.city_name.setBackgroundColor(0xFFFFFFFF);
            listItemView.city_name.setPadding(20 * scale, 10 * scale, 10 * scale, 10 * scale);
        }

        return convertView;
    }

    /**
     * A linear scan compares the upper-cased first character of each name with the section code
     * and returns -1 when none matches. A match at index 0 or 1 is returned as is, a later match
     * one higher: 'B' first found at index 3 returns 4. An empty city name throws.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = listItems.get(i).getCity_name();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                if(i>1){
                    i++;
                }
                return i;
            }
        }

        return -1;
    }

}
