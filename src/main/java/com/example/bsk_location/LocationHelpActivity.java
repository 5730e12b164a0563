/*
 * Shows a portrait, title-less help screen as an expandable list in which each group is a help
 * question and its single child is the answer. onCreate loads the layout and calls findViewByID,
 * which binds the list and fills names from LocationQuestino. Only after that is MyExPandAdapter
 * attached, because the adapter reads names for its counts and texts. An expand listener collapses
 * every other group, so at most one answer is open at a time.
 */
package com.example.bsk_location;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.TextView;

import java.util.List;

/**
 * 关于帮助界面
 * */
public class LocationHelpActivity extends Activity{
	private ExpandableListView expandListview;
	private MyExPandAdapter adapter;
	/**
	 * Question/answer pairs that the adapter reads by group index; they are filled in findViewByID
	 * and must be ready before the adapter is attached.
	 */
	private List<HelpQuestion> names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//选项界面的标题去掉
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置显示方式为纵向
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.location_help);		
		findViewByID();	
		// Created only after findViewByID has filled names; attaching it earlier would let
		// getGroupCount read a null list.
		adapter = new MyExPandAdapter();
		expandListview.setAdapter(adapter);		
	}
	//实例化界面中的控件
	public void findViewByID(){	
		expandListview = (ExpandableListView) findViewById(R.id.location_help_el);
		// A cache color hint of 0 (transparent) stops the list from painting a solid background
		// behind its rows while scrolling.
		expandListview.setCacheColorHint(0);
        //使成员展开时，其他成员收起
        expandListview.setOnGroupExpandListener(new OnGroupExpandListener(){
            public void onGroupExpand(int groupPosition) {
                // Collapses all groups except the one just opened; with five groups, expanding
                // group 2 collapses 0, 1, 3 and 4. adapter is assigned in onCreate, before any
                // expand can happen.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        expandListview.collapseGroup(i);
                    }
                }
            }
        });
		names =new LocationQuestino().GetLocationHelpQuestion();  
	}
	// ExpandableListAdapter适配器
	class MyExPandAdapter extends BaseExpandableListAdapter {
		public int getGroupCount() {
			return names.size();
		}
		public int getChildrenCount(int groupPosition) {
			// Every question has exactly one child, which is its answer.
			return 1;
		}
		/**
		 * Items and ids are not used here; rows are built only from positions indexing names.
		 */
		public Object getGroup(int groupPosition) {
			return null;
		}
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}
		public long getGroupId(int groupPosition) {
			return 0;
		}
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}
		public boolean hasStableIds() {
			return false;
		}
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A group row shows the question at this index.
			return getGenericView(names.get(groupPosition).getQuestion(),true);
		}
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A child row shows the answer of the same question, since each group has one child.
			return getGenericView(names.get(groupPosition).getAnswer(),false);
		}
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
		/**
		 * Builds a new full-width TextView on each call without reusing convertView. Groups get
		 * text size 20 with 10px vertical padding, and children get size 15 with 8px.
		 */
		public TextView getGenericView(String text,boolean isGroup) {
			 if(isGroup){	
				   AbsListView.LayoutParams lp = new AbsListView.LayoutParams
				     (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				   TextView textView = new TextView(getApplicationContext());
				   textView.setBackgroundResource(R.drawable.new_history_item);
				   textView.setLayoutParams(lp);
				   textView.setTextColor( getResources().getColor(R.color.text_color));
				   textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				   textView.setPadding(50, 10, 0, 10);
				   textView.setTextSize(20);
				   textView.setText(text); 
				   return textView; 
			  }else{
				   AbsListView.LayoutParams lp = new AbsListView.LayoutParams
				     (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				   TextView textView = new TextView(getApplicationContext());
				   textView.setBackgroundResource(R.drawable.new_history_item);
				   textView.setLayoutParams(lp);
				   textView.setTextColor( getResources().getColor(R.color.text_color));
				   // This later call replaces the color set on the line above, so answer text is
				   // drawn black.
				   textView.setTextColor(Color.BLACK);
				   textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				   textView.setPadding(50, 8, 0, 8);
				   textView.setTextSize(15);
				   textView.setText(text); 
				   return textView; 
			   }	    
		   }
	}
}
