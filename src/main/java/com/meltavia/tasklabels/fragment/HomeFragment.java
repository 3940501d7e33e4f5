/*
 * Base for home pages that share a three-button switcher in the top toolbar, covering the label
 * list, favorites and calendar pages. A subclass calls createHomePageRightTextViews with its page
 * index, which records mIndex and adds three button entries. The entry for the current page uses
 * the selected drawable, and all three share m_pChangePageListener. On a click, the listener
 * rebuilds mTopRightListViewInfo for mIndex, finds which button was pressed and opens that page
 * with gotoPager. It also shows a drag hint on the first three visits to favorites. onCreateView
 * has to run first, because it creates the list the listener walks.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.minetia.core.util.LanguagePreferences;
import com.minetia.core.util.PreferencesWrapper;
import com.minetia.tasklabels.R;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public abstract class HomeFragment extends  CustomToolBarFragment{
	private TextView tvTitle;
	/**
	 * Pairs each button drawable id with the fragment class it opens, always in the order list,
	 * favorites, calendar.
	 */
	private ArrayList<Pair<Integer, Class<?>>>     mTopRightListViewInfo      = null;
	/**
	 * Current page index written by createHomePageRightTextViews: 0 list, 1 favorites, 2 calendar.
	 */
	private int		mIndex										  				= 0;
    @Override
    protected void initFilterForUpdateUI() {

    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view =  super.onCreateView(inflater, container, savedInstanceState);
    	mTopRightListViewInfo     = new ArrayList<Pair<Integer, Class<?>>>();
    	tvTitle= (TextView) view.findViewById(R.id.custom_top_tool_bar_relativelayout_title_id);
    	// Tablets take the title from a fixed language key; phones use the subclass's getTitle and
    	// a color resource.
    	if(Utils.isTabletDevice()){
    		String title = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("R.string.edt_lb_grp_tab_1_title");
    		tvTitle.setText(title);
    	}else{
    		tvTitle.setText(getTitle());
    		tvTitle.setTextColor(getActivity().getResources().getColor(R.color.popup_dialog_bg_color));
    	}
		return view;
	}
	public void hideTitle(){
		
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void  initHomeTopViewInfos(int i){
		if(mTopRightListViewInfo != null){
			// Removing the list from itself empties it, so each rebuild starts from zero entries.
			mTopRightListViewInfo.removeAll(mTopRightListViewInfo);
		// Only the selected drawable changes between branches, and any index other than 0 or 1
		// highlights the calendar.
		if(i==0){
			mTopRightListViewInfo.add(new Pair<Integer, Class<?>>(R.drawable.button_list_on,LableListFragment.class));
			mTopRightListViewInfo.add(new Pair<Integer, Class<?>>(R.drawable.button_view,FavoritesFragment.class));
			mTopRightListViewInfo.add(new Pair<Integer, Class<?>>(R.drawable.button_calendar,CalendarFragment.class));
		}
		else if(i==1){
			mTopRightListViewInfo.add(new Pair<Integer, Class<?>>(R.drawable.button_list,LableListFragment.class));
			mTopRightListViewInfo.add(new Pair<Integer, Class<?>>(R.drawable.button_view_on,FavoritesFragment.class));
			mTopRightListViewInfo.add(new Pair<Integer, Class<?>>(R.drawable.button_calendar,CalendarFragment.class));
		}
		else {
			mTopRightListViewInfo.add(new Pair<Integer, Class<?>>(R.drawable.button_list,LableListFragment.class));
			mTopRightListViewInfo.add(new Pair<Integer, Class<?>>(R.drawable.button_view,FavoritesFragment.class));
			mTopRightListViewInfo.add(new Pair<Integer, Class<?>>(R.drawable.button_calendar_on,CalendarFragment.class));
		}
		}
	}
	
	public View.OnClickListener            m_pChangePageListener      = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	initHomeTopViewInfos(mIndex);
        	for(int i=0;i<mTopRightListViewInfo.size();++i){
        		Pair<Integer, Class<?>> pair = mTopRightListViewInfo.get(i);
        		// The view is looked up by the drawable id stored in the pair and compared with
        		// the clicked view.
        		View tempView = findViewById(pair.first);
        		if(v.equals(tempView)){
					// Position 1 is always favorites, because every branch of initHomeTopViewInfos
					// adds entries in the same order.
					if(i == 1){
						int showTimes = PreferencesWrapper.getInstanse(getActivity()).getPreferenceIntValue("favorites_page_open_time");
						// The counter starts below 3 and rises by one per visit, so with 0, 1 and
						// 2 the hint shows and then the counter reaches 3.
						if(showTimes < 3){
							String showText = LanguagePreferences.getInstanse(getActivity()).getPreferenceStringValue("fvrt_pg_txt_pressholddrag");
							Toast toast = Toast.makeText(getActivity(), showText, Toast.LENGTH_LONG);
							toast.show();
							PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceIntValue("favorites_page_open_time", ++showTimes);
						}
					}
        			// Opens the matched page's fragment class with no extra arguments.
        			gotoPager(pair.second, null);
       			}else{
        			// Every button that was not clicked is re-enabled.
        			tempView.setEnabled(true);
        		}
        	}
        }
    };
    
    /**
     * Entries are appended in the order calendar, favorites, list, the reverse of the click lookup
     * list. An index outside 0 to 2 still sets mIndex but adds nothing. Example: nIndex 1 gives
     * calendar off, favorites on, list off.
     */
    protected void createHomePageRightTextViews(ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList,int nIndex){
    	mIndex = nIndex;
    	if(nIndex == 0){
    		arrList.add(createCalendarViewInfo(false));
    		arrList.add(createFavoriteViewInfo(false));
    		arrList.add(createLabelListViewInfo(true));
    	}
    	if(1 == nIndex){
    		arrList.add(createCalendarViewInfo(false));
    		arrList.add(createFavoriteViewInfo(true));
    		arrList.add(createLabelListViewInfo(false));
    	}
    	if(2 == nIndex){
    		arrList.add(createCalendarViewInfo(true));
    		arrList.add(createFavoriteViewInfo(false));
    		arrList.add(createLabelListViewInfo(false));
    	}
    }
    
    /**
     * bIsSelf selects the "_on" drawable. Each of these three builders passes 1 and the shared
     * page listener to createViewInfo.
     */
    protected Pair<Integer, Pair<Integer, View.OnClickListener>>  createFavoriteViewInfo(boolean bIsSelf){
    	return ( (bIsSelf) ? createViewInfo(1, R.drawable.button_view_on,m_pChangePageListener) : createViewInfo(1, R.drawable.button_view, m_pChangePageListener) );
    }
    
    protected Pair<Integer, Pair<Integer, View.OnClickListener>>  createCalendarViewInfo(boolean bIsSelf){
    	return ( (bIsSelf) ? createViewInfo(1, R.drawable.button_calendar_on,m_pChangePageListener) : createViewInfo(1, R.drawable.button_calendar, m_pChangePageListener) );
    }

	protected Pair<Integer, Pair<Integer, View.OnClickListener>>  createLabelListViewInfo(boolean bIsSelf){
    	return ( (bIsSelf) ? createViewInfo(1, R.drawable.button_list_on,m_pChangePageListener) : createViewInfo(1, R.drawable.button_list, m_pChangePageListener) );
    }
}
