/*
 * Runs the home screen: a search form with region and sector spinners and a keyword field, a list
 * of the three newest vacancies from the local database, and a label with the new-vacancy count.
 * onCreateView binds the views and fills the region spinner from resources. It then calls
 * updateConfig and refreshList(true), and starts a service request for the "vacatures" view. While
 * the fragment is resumed, a local broadcast receiver reacts to the service's finished broadcasts:
 * config results rerun updateConfig, and vacancy results rerun refreshList(false). The receiver is
 * registered in onResume and unregistered in onPause. The search buttons open ZoekActivity with
 * request code 1, and onActivityResult writes the extras it returns back into the form.
 */
package com.lorsaza.lorsaza.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.lorsaza.lorsaza.BuildConfig;
import com.lorsaza.lorsaza.DatabaseHelper;
import com.lorsaza.lorsaza.Prefs;
import com.lorsaza.lorsaza.R;
import com.lorsaza.lorsaza.TrackerHelper;
import com.lorsaza.lorsaza.activity.BaseActivity;
import com.lorsaza.lorsaza.activity.VacatureDetailsActivity;
import com.lorsaza.lorsaza.activity.ZoekActivity;
import com.lorsaza.lorsaza.adapters.VacaAdapter;
import com.lorsaza.lorsaza.data.MatchCriteria;
import com.lorsaza.lorsaza.data.MatchCriteriaDao;
import com.lorsaza.lorsaza.data.Vacature;
import com.lorsaza.lorsaza.data.VacatureDao;
import com.lorsaza.lorsaza.service.ContextIntent;
import com.lorsaza.lorsaza.service.LorsazaService;
import com.lorsaza.lorsaza.service.StartServiceTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Replaced on every non-empty refreshList; onItemClick reads it to turn a clicked position
	 * into a Vacature, so it stays null until at least one vacancy has been shown.
	 */
	private VacaAdapter lastVacaAdapter;
	// Keys and flags and strings
	private static final String BUNDLE_REGIONS = "bundleSpinnerRegionsSelection";
	private static final String BUNDLE_SECTOR = "bundleSpinnerSectorSelection";
	// views
	private TextView txtVacancyNewCount;
	private LinearLayout llSector, llRegio, llTrefwoord, llLastVacaHolder;
	private ProgressBar pbLastVacaProgress;
	private ArrayAdapter<String> spinnerRegioAdapter;
	private ArrayAdapter<String> spinnerSectorAdapter;
	private Spinner spinnerRegios = null;
	private Spinner spinnerSectoren = null;
	private TextView trefwoordText = null;
	private ListView lvLastVacaList;
	
	/**
	 * Queries at most three vacancies, newest PublishStartDate first. With fromCache true (called
	 * before the service has answered), an empty result leaves the holder's visibility unchanged.
	 * Only a call with false, after the service broadcast, hides the holder when the database is
	 * still empty.
	 */
	public void refreshList(boolean fromCache)
	{
		VacatureDao vacatureDao = DatabaseHelper.getDaoSession(getActivity().getApplicationContext()).getVacatureDao();

		ArrayList<Vacature> items = new ArrayList<Vacature>(vacatureDao.queryBuilder().limit(3).orderDesc(VacatureDao.Properties.PublishStartDate).list());

		if (items.size() == 0)
		{
			if (!fromCache)
				llLastVacaHolder.setVisibility(View.GONE);
		}
		else 
		{
			// A non-empty result shows the list and replaces the progress bar.
			llLastVacaHolder.setVisibility(View.VISIBLE);
			lvLastVacaList.setVisibility(View.VISIBLE);
			pbLastVacaProgress.setVisibility(View.GONE);
 
			lastVacaAdapter = new VacaAdapter(getActivity(), R.layout.list_item_vaca, R.id.txtTitle, items, true);
			lvLastVacaList.setAdapter(lastVacaAdapter);

		    // Sets the list's height explicitly to the sum of its row heights plus the dividers,
		    // so every row is laid out at once. For example, three rows of 120 px with a 2 px
		    // divider give 120*3 + 2*(3-1) = 364.
		    int totalHeight = 0;
		    for (int i = 0; i < lastVacaAdapter.getCount(); i++) 
		    {
		        View listItem = lastVacaAdapter.getView(i, null, lvLastVacaList);
		        // measure(0,0) passes UNSPECIFIED specs for width and height, so each row reports
		        // its natural height.
		        listItem.measure(0,0);
		        totalHeight += listItem.getMeasuredHeight();
		    }
		
		    android.view.ViewGroup.LayoutParams params = lvLastVacaList.getLayoutParams();
		    // There is one divider fewer than there are rows.
		    params.height = totalHeight + (lvLastVacaList.getDividerHeight() * (lastVacaAdapter.getCount() - 1));
		    lvLastVacaList.setLayoutParams(params);
		    lvLastVacaList.requestLayout();
		}
	}
	
	/**
	 * Rebuilds the sector spinner from the MatchCriteria rows that have appFilter set, sorted
	 * alphabetically, and refreshes the new-vacancy label from Prefs. The sector row is shown only
	 * when the build has no SPECIALISM and at least one sector exists. In that case a prompt
	 * string is inserted at index 0. ArrayAdapter keeps the list it was given, so the prompt
	 * inserted after construction still appears as the first entry. A JsonSyntaxException is only
	 * printed, which leaves the views partly updated.
	 */
	public void updateConfig()
	{
		try 
		{
			List<String> sectorValues = new ArrayList<String>();
			MatchCriteriaDao matchDao = DatabaseHelper.getDaoSession(getActivity()).getMatchCriteriaDao();
			Iterator<MatchCriteria> it = matchDao.loadAll().iterator();
			while (it.hasNext())
			{
				MatchCriteria crit = it.next();
				if (crit.getAppFilter())
					sectorValues.add(crit.getValue());
			}
			// Sorting happens before the prompt is inserted, so the prompt stays first and is not
			// sorted in with the sectors.
			Collections.sort(sectorValues);
		    // set the adapter for the sector spinner
			spinnerSectorAdapter = new ArrayAdapter<String>(spinnerSectoren.getContext(), android.R.layout.simple_spinner_item, sectorValues);
		    spinnerSectorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if (BuildConfig.SPECIALISM == null && !sectorValues.isEmpty())
			{			
				llSector.setVisibility(View.VISIBLE);
				sectorValues.add(0, getString(R.string.spinner_sector_prompt));
			}
		    else 
		    {
		    	llSector.setVisibility(View.GONE);
		    }
			spinnerSectoren.setAdapter(spinnerSectorAdapter);			
			Long newVacancyCount = Prefs.getNewVacanciesCount(spinnerSectoren.getContext());
			// A count of 1 uses the singular format string, above 1 the plural one, and 0 or less
			// hides the label.
			if (newVacancyCount > 0)
			{
				if (newVacancyCount == 1)
					txtVacancyNewCount.setText(String.format(getString(R.string.see_all_vacancies_new_count), newVacancyCount));
				else 
					txtVacancyNewCount.setText(String.format(getString(R.string.see_all_vacancies_new_count_multiple), newVacancyCount));
				txtVacancyNewCount.setVisibility(View.VISIBLE);
			}
			else 
				txtVacancyNewCount.setVisibility(View.GONE);
		} 
		catch (JsonSyntaxException e) 
		{
			e.printStackTrace();
		}				
	}
	
	/**
	 * Shows whatever vacancies are stored locally straight away, then listens for service results
	 * until onPause unregisters the receiver.
	 */
	@Override
    public void onResume() 
	{
		super.onResume();
		TrackerHelper.sendScreenView((BaseActivity)getActivity(), "Home - Beginscherm");
		refreshList(true);			
		IntentFilter iFilter = new IntentFilter(LorsazaService.SERVICE_FINISHED_INTENT);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, iFilter);
	}
	
	/**
	 * The view fields must be bound before updateConfig and refreshList run, because both write to
	 * them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		
		View view = inflater.inflate(R.layout.fragment_home, container, false);

		// views
		txtVacancyNewCount = (TextView) view.findViewById(R.id.txtVacancyNewCount);
		llSector = (LinearLayout)view.findViewById(R.id.llSector);
		llRegio = (LinearLayout)view.findViewById(R.id.llRegio);
		llTrefwoord = (LinearLayout)view.findViewById(R.id.llTrefwoord);
		llLastVacaHolder = (LinearLayout)view.findViewById(R.id.llLastVacaHolder);
		pbLastVacaProgress = (ProgressBar)view.findViewById(R.id.pbLastVacaProgress);
		lvLastVacaList = (ListView)view.findViewById(R.id.lvLastVacaList);
		
		trefwoordText = (TextView) view.findViewById(R.id.editTrefwoord);
		spinnerSectoren = (Spinner)view.findViewById(R.id.spnSector);

		// load and set the spinner adapter 
		String[] regioValues = container.getResources().getStringArray(R.array.region_array);		  	
		spinnerRegioAdapter = new ArrayAdapter<String>(container.getContext(), android.R.layout.simple_spinner_item, regioValues);
		spinnerRegioAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerRegios = (Spinner) view.findViewById(R.id.spnRegio);
		spinnerRegios.setAdapter(spinnerRegioAdapter);
		
		// Builds with a fixed SPECIALISM never show the sector choice.
		if (BuildConfig.SPECIALISM != null)
			llSector.setVisibility(View.GONE);

		View button = view.findViewById(R.id.btnZoek);
		button.setOnClickListener(this);
		View vacanciesButton = view.findViewById(R.id.btnVacatureLijst);
		vacanciesButton.setOnClickListener(this);
		
		View allLorsazaVacanciesButton = view.findViewById(R.id.btnAllLorsazaVacancies);
		// The all-vacancies button appears only in SPECIALISM builds. Its click opens the full
		// list without a sector filter.
		allLorsazaVacanciesButton.setVisibility((BuildConfig.SPECIALISM != null) ? View.VISIBLE : View.GONE);
		allLorsazaVacanciesButton.setOnClickListener(this);	
		
		// Restores the spinner positions saved by onSaveInstanceState.
		if (savedInstanceState != null)
		{
			spinnerRegios.setSelection(savedInstanceState.getInt(BUNDLE_REGIONS));
			spinnerSectoren.setSelection(savedInstanceState.getInt(BUNDLE_SECTOR));
		}

	    // Update the last vacancies in the background
		lvLastVacaList.setOnItemClickListener(this);
		
		updateConfig();
	    refreshList(true);
		// Asks the service for page 0 of the "vacatures" view, limited to the SPECIALISM sector
		// when one is set. The receiver calls refreshList(false) when the service broadcasts
		// ACTION_GET_VIEW with that identifier.
		Intent vacatureIntent = new Intent();
		vacatureIntent.setAction(LorsazaService.ACTION_GET_VIEW);
		vacatureIntent.putExtra(LorsazaService.EXTRA_VIEW_IDENTIFIER, "vacatures");
		if (BuildConfig.SPECIALISM != null)
			vacatureIntent.putExtra(LorsazaService.EXTRA_SECTOR, BuildConfig.SPECIALISM);
		vacatureIntent.putExtra(LorsazaService.EXTRA_PAGE, 0);
		// Launch a new task to update the database
		ContextIntent cIntent = new ContextIntent(vacatureIntent, getActivity());
		// Starts the service request asynchronously through StartServiceTask, using a
		// ContextIntent that pairs the intent with the activity.
		StartServiceTask task = new StartServiceTask();
		task.execute(cIntent);		
		
		// SPECIALISM builds fill the vacancy_type string into the heading and the all-vacancies
		// text.
		if (BuildConfig.SPECIALISM != null)
		{
			((TextView)view.findViewById(R.id.find_vacancies)).setText(getString(R.string.find_vacatures_for_x, getString(R.string.vacancy_type)));
			((TextView)view.findViewById(R.id.txtAllVacancies)).setText(getString(R.string.see_all_vacancies_for_x, getString(R.string.vacancy_type)));
		}
		
		return view;
	}	
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
		
		// save spinner selections
		savedInstanceState.putInt(BUNDLE_REGIONS, spinnerRegios.getSelectedItemPosition());
		savedInstanceState.putInt(BUNDLE_SECTOR, spinnerSectoren.getSelectedItemPosition());
	}
	
	
	/**
	 * Each of the three buttons launches ZoekActivity with ACTION_SEARCH_DATA and request code 1.
	 * They differ only in the extras they pass.
	 */
	@Override
	public void onClick(View buttonView) 
	{
		if (buttonView.getId() == R.id.btnZoek)
		{
			Intent zoekIntent = new Intent(getActivity(), ZoekActivity.class);
    		zoekIntent.setAction(ZoekActivity.ACTION_SEARCH_DATA);
    		// The build's SPECIALISM takes priority over the spinner. If the spinner has no
    		// selected view, for example when it has no items, no sector extra is sent.
    		if (BuildConfig.SPECIALISM != null)
    		{
    			zoekIntent.putExtra(ZoekActivity.INTENT_ZOEKSECTOR, BuildConfig.SPECIALISM);
    		}
    		else if (spinnerSectoren.getSelectedView() != null)
    		{
				// Reads the displayed text from android.R.id.text1, the text view of the
				// simple_spinner_item layout the adapters use.
				TextView spinnerSectorView = (TextView) spinnerSectoren.getSelectedView().findViewById(android.R.id.text1);
				zoekIntent.putExtra(ZoekActivity.INTENT_ZOEKSECTOR, spinnerSectorView.getText());
    		}
    		
    		if (spinnerRegios.getSelectedView() != null)
    		{
				TextView spinnerRegioView = (TextView) spinnerRegios.getSelectedView().findViewById(android.R.id.text1);
				zoekIntent.putExtra(ZoekActivity.INTENT_ZOEKREGIO, spinnerRegioView.getText());
    		}
			// The keyword is always sent, possibly as an empty string.
			zoekIntent.putExtra(ZoekActivity.INTENT_ZOEKTREFWOORD, trefwoordText.getText().toString());
			startActivityForResult(zoekIntent, 1);
		}
		else if (buttonView.getId() == R.id.btnVacatureLijst)
		{
			// Shows all vacancies, still limited to the SPECIALISM sector when one is set.
			Intent zoekIntent = new Intent(getActivity(), ZoekActivity.class);
			zoekIntent.setAction(ZoekActivity.ACTION_SEARCH_DATA);
			zoekIntent.putExtra(ZoekActivity.INTENT_SHOW_ALL, true);
			if (BuildConfig.SPECIALISM != null)
			{
	    		zoekIntent.putExtra(ZoekActivity.INTENT_ZOEKSECTOR, BuildConfig.SPECIALISM);
			}
			startActivityForResult(zoekIntent, 1);
		}
		else if (buttonView.getId() == R.id.btnAllLorsazaVacancies)
		{
			// Shows all vacancies with no sector, even in SPECIALISM builds.
			Intent zoekIntent = new Intent(getActivity(), ZoekActivity.class);
			zoekIntent.setAction(ZoekActivity.ACTION_SEARCH_DATA);
			zoekIntent.putExtra(ZoekActivity.INTENT_SHOW_ALL, true);
			startActivityForResult(zoekIntent, 1);
		}
		
	}
    
    /**
     * Only request code 1, the search launches, is handled; results from the details screen
     * (request code 100) are ignored. Only extras that are present overwrite the keyword and the
     * spinner selections.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
   		if (requestCode == 1)
		{
   			// set search data in context
   			if (data != null)
   			{
   				Bundle bundle = data.getExtras();  
   				String intentSearch = bundle.getString(ZoekActivity.INTENT_ZOEKTREFWOORD);
   				if (intentSearch != null)
   					trefwoordText.setText(intentSearch);
   				
   				String intentRegio = bundle.getString(ZoekActivity.INTENT_ZOEKREGIO);
   				if (intentRegio != null)
   					spinnerRegios.setSelection(spinnerRegioAdapter.getPosition(intentRegio));
   				String intentSector = bundle.getString(ZoekActivity.INTENT_ZOEKSECTOR);
   				if (intentSector != null)
   					spinnerSectoren.setSelection(spinnerSectorAdapter.getPosition(intentSector));
   			}
   							
		}
	}
    
    /**
     * Listens for the service's finished broadcasts and dispatches on EXTRA_ACTION. Other actions,
     * and other view identifiers, are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() 
    {    
		@Override
		public void onReceive(Context context, Intent intent) 
		{
		    Bundle bundle = intent.getExtras();
		    if (bundle != null) 
		    {
		    	String action = bundle.getString(LorsazaService.EXTRA_ACTION);
		        if (action.equals(LorsazaService.ACTION_GET_CONFIG))
		        {
		        	// The Handler binds to the looper of the thread running onReceive. Posting
		        	// therefore runs updateConfig as a later message on that thread, after
		        	// onReceive returns.
		        	new Handler().post(new Runnable() 
			        {
			            @Override
			            public void run() 
			            {
			            	updateConfig();
			            }
			        });
		        }
		        else if (action.equals(LorsazaService.ACTION_GET_VIEW))
		        {
		        	String viewName = bundle.getString(LorsazaService.EXTRA_VIEW_IDENTIFIER);
		        	if (viewName.equals("vacatures"))
		        	{
		        		// false means the service has answered, so an empty database now hides the
		        		// holder.
		        		refreshList(false);
		        	}		        		
		        }
		    } 
		}
    };      	
	
	@Override
	public void onPause() 
	{
	    super.onPause();
		// After this call no broadcasts reach the fragment until onResume registers the receiver
		// again.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);

	}	
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View clickedView, int position, long id) 
	{
		// The position indexes into the adapter from the latest refreshList.
		final Vacature vaca = lastVacaAdapter.getItem(position);
		if (vaca != null)
		{
			Intent detailsIntent = new Intent(getActivity(), VacatureDetailsActivity.class);
			detailsIntent.putExtra(VacatureDetailsActivity.EXTRA_VACATURE_ID, vaca.getId());
			
			// Opens the details screen for the vacancy's id with request code 100.
			startActivityForResult(detailsIntent, 100);
		}	
	}
}
