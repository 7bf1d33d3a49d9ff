/*
 * Lists the ticket kinds of a spot, each row showing a name, sell price, original price and the
 * before_day and day_or_hour values, with two tap areas. On first use getView inflates the row and
 * fills a ListItemView holder; for a recycled row it takes the holder from the tag. It then
 * rebinds the fields and click listeners from the TicketDetail at that position. Tapping the info
 * area opens the ticket details and tapping the order area opens the order web page, both through
 * UIHelper with the same item.
 */
package com.obvetec.zby.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetec.zby.R;
import com.obvetec.zby.bean.TicketDetail;
import com.obvetec.zby.common.UIHelper;

import java.util.List;

public class ListViewTicketDetailAdapter extends BaseAdapter {
	private LayoutInflater listContainer; 
    private int itemViewResource; //自定义项视图源 
    /**
     * Kept by reference, and getCount reads its size on every call, so it must not be null.
     */
    private List<TicketDetail> listItems; //数据集合 
    private Context context;
    /**
     * Caches the row's child views so that a recycled row skips the findViewById lookups; it is
     * stored as the row view's tag.
     */
    static class ListItemView{ 
            public LinearLayout ticket_info_layout;
            public TextView ticket_name_text; 
            public TextView ticket_price_text; 
            public TextView ticket_original_price_text;
            public TextView ticket_before_day;
            public TextView ticket_day_or_hour;
            public TextView ticket_original_text;
            public RelativeLayout ticket_order_layout;
    } 
    
    public ListViewTicketDetailAdapter(Context context,List<TicketDetail> data,int resource) {
            this.context = context;
            this.listContainer = LayoutInflater.from(context); //创建视图容器并设置上下文 
            this.itemViewResource = resource;
            this.listItems = data;
    }

	@Override
	public int getCount() {
            return listItems.size(); 
	}

    @Override 
    public Object getItem(int arg0) { 
            return null; 
    } 

    @Override 
    public long getItemId(int arg0) { 
            return 0; 
    } 

    @Override 
    public View getView(int position, View convertView, ViewGroup parent) { 
            ListItemView  listItemView = null;
            if (convertView == null) { 
            	convertView = listContainer.inflate(this.itemViewResource, null); 
            	listItemView = new ListItemView(); 
            	listItemView.ticket_name_text = (TextView)convertView.findViewById(R.id.ticket_name_text);
            	listItemView.ticket_price_text = (TextView)convertView.findViewById(R.id.ticket_price_text);
            	listItemView.ticket_original_price_text = (TextView)convertView.findViewById(R.id.ticket_original_price_text);
            	listItemView.ticket_before_day = (TextView)convertView.findViewById(R.id.ticket_before_day);
            	listItemView.ticket_day_or_hour = (TextView)convertView.findViewById(R.id.ticket_day_or_hour);
            	listItemView.ticket_original_text = (TextView)convertView.findViewById(R.id.ticket_original_text);
            	listItemView.ticket_info_layout = (LinearLayout)convertView.findViewById(R.id.ticket_info_layout);
            	listItemView.ticket_order_layout = (RelativeLayout)convertView.findViewById(R.id.ticket_order_layout);
            	// The strikethrough is set only at inflation because paint flags stay on a
            	// recycled view; setFlags replaces the existing flags, so anti-aliasing is set
            	// together with it.
            	listItemView.ticket_original_text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            	listItemView.ticket_original_price_text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        		convertView.setTag(listItemView);
            }else{
            	listItemView = (ListItemView)convertView.getTag(); 
            }
            
            // Final so that both click listeners below capture this position's ticket.
            final TicketDetail ticketDetail = listItems.get(position);
            // The row's own tag holds the holder, so the ticket is attached to the name view
            // instead.
            listItemView.ticket_name_text.setTag(ticketDetail);
            listItemView.ticket_name_text.setText(ticketDetail.getTitle());
            // TextView has no setText overload for long, so appending "" makes a String; the cast
            // drops any fraction, e.g. 30.8 shows as "30".
            listItemView.ticket_price_text.setText((long) ticketDetail.getSell_price()+"");
            listItemView.ticket_original_price_text.setText((long) ticketDetail.getPrice()+"");
            // Appending "" passes text, so an int value is not taken as a string resource ID by
            // setText.
            listItemView.ticket_before_day.setText(ticketDetail.getBefore_day()+"");
            listItemView.ticket_day_or_hour.setText(ticketDetail.getDay_or_hour());
            // Equal prices, e.g. 30 and 30, hide the struck-through original price and its mark;
            // 30 and 25 show both.
            if(ticketDetail.getSell_price()==ticketDetail.getPrice()) {
            	listItemView.ticket_original_text.setVisibility(View.INVISIBLE);
            	listItemView.ticket_original_price_text.setVisibility(View.INVISIBLE);
            }else{
            	listItemView.ticket_original_text.setVisibility(View.VISIBLE);
            	listItemView.ticket_original_price_text.setVisibility(View.VISIBLE);
            }
            
//          设置项内子控件的点击事件
            listItemView.ticket_info_layout.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				UIHelper.showSceneTicketInfoActivityRedirect(context,ticketDetail);
    			}
    		});
            // Both listeners are set again on each bind so that a recycled row acts on the ticket
            // it now shows.
            listItemView.ticket_order_layout.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				UIHelper.showOrderWebActivityRedirect(context,ticketDetail);
    			}
    		});

    return convertView; 
    } 

}
