/*
 * Shows a ticket's title, content and agreement text from the intent extras, with a close area
 * that finishes the screen and a contact area that opens the dialer with the service number.
 */
package com.obvetec.zby.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetec.zby.R;

public class OrderTicketInfoActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout ticketClose;
	private RelativeLayout orderCommissioner;
	private TextView ticketTitle;
	private TextView ticketContent;
	private TextView ticketXieyi;
	private String title;
	private String content;
	private String xieyi;
	private long kefu_tel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_ticket_info);
		initWidget();
	}
	/**
	 * Reads title, content, agreement text and service number from the extras, and binds both
	 * clickable areas to this activity's onClick.
	 */
	public void initWidget(){
		Bundle bundle = getIntent().getExtras();
		this.title = bundle.getString("title");
		this.content = bundle.getString("content");
		this.xieyi = bundle.getString("xieyi");
		this.kefu_tel = bundle.getLong("kefu_tel");
		
		ticketClose = (RelativeLayout)findViewById(R.id.ticket_close);		
		orderCommissioner = (RelativeLayout)findViewById(R.id.order_commissioner);					
		ticketTitle = (TextView)findViewById(R.id.ticket_title);
		ticketContent = (TextView)findViewById(R.id.ticket_content);
		ticketXieyi = (TextView)findViewById(R.id.ticket_xieyi);
		ticketTitle.setText(title);
		ticketContent.setText(content);
		ticketXieyi.setText(xieyi);
						
		ticketClose.setOnClickListener(this);
		orderCommissioner.setOnClickListener(this);					
	
	}
	@Override
	public void onClick(View v) {
		// Branches by view id; clicks from other views do nothing.
		if(v.getId()==ticketClose.getId()){
			finish();
		}else if(v.getId()==orderCommissioner.getId()){						
			// Opens the dialer with the service number filled in; the number, read as a long, is
			// appended to tel:.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+kefu_tel));
			intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);								
		}

	}

}
