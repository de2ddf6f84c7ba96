/*
 * Shows a paged list of vacancies that match a sector, region and keyword, taken first from the
 * launching intent and later from the on-screen search bar. onCreate reads the parameters,
 * registers a local broadcast receiver and asks the service for page 0. When the service
 * broadcasts that it has finished, the receiver records the page and last-page flag and re-reads
 * the matching rows from the local database. Scrolling to the end of the list asks for the next
 * page, and isLoading and lastPage stop repeated requests. The search button rewrites this
 * activity's own intent, sets a result for the caller and restarts from page 0.
 */
package com.lorsaza.lorsaza.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorsaza.lorsaza.BuildConfig;
import com.lorsaza.lorsaza.DatabaseHelper;
import com.lorsaza.lorsaza.R;
import com.lorsaza.lorsaza.TrackerHelper;
import com.lorsaza.lorsaza.adapters.VacaAdapter;
import com.lorsaza.lorsaza.data.MatchCriteria;
import com.lorsaza.lorsaza.data.MatchCriteriaDao;
import com.lorsaza.lorsaza.data.Vacature;
import com.lorsaza.lorsaza.data.VacatureDao;
import com.lorsaza.lorsaza.service.ContextIntent;
import com.lorsaza.lorsaza.service.LorsazaService;
import com.lorsaza.lorsaza.service.StartServiceTask;
import com.evlalin.utility.Str;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZoekActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener {
    /**
     * Intent actions and extra keys shared by the launching intent, the search button and the
     * result intent, so all three use the same names.
     */
    public static final String ACTION_SEARCH_DATA = "ZoekActivity.SEARCH_DATA";
    public static final String INTENT_SHOW_ALL = "ZoekActivity.SHOW_ALL";
    public static final String INTENT_ZOEKSECTOR = "ZoekActivity.SECTOR";
    public static final String INTENT_ZOEKREGIO = "ZoekActivity.REGIO";
    public static final String INTENT_ZOEKTREFWOORD = "ZoekActivity.TREFWOORD";
    public static final String ACTION_UPDATE_SEARCH_PARAMETERS = "ZoekActivity.UPDATE_SEARCH_PARAMETERS";
    private LinearLayout llSector;
    private LinearLayout llRegio;
    private LinearLayout llTrefwoord;
    private ListView vacaListView;
    private VacaAdapter vacaListAdapter;
    /**
     * Set only from the service broadcast; once true, onScroll stops requesting pages.
     */
    private boolean lastPage;
    /**
     * True from the moment a fetch starts until a service-triggered list update, so at most one
     * page request is in flight.
     */
    private boolean isLoading = false;
    /**
     * Zero-based page index. It is reset by updateSearchDataBeforeResults, raised by onScroll and
     * overwritten by each finish broadcast.
     */
    private int currentPage;
    private String zoekRegio;
    private String zoekSector;
    private String zoekTrefwoord;
    private Spinner spnSectoren, spnRegios;
    private TextView txtNoVacancies;
    private ProgressBar pbLoading;
    private EditText txtTrefwoordText;
    private LinearLayout searchBarParentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TrackerHelper.sendScreenView(this, "Zoeken");
        setContentView(R.layout.activity_search);

        searchBarParentView = (LinearLayout) findViewById(R.id.searchbar_base);
        llRegio = (LinearLayout) findViewById(R.id.llRegio);
        llSector = (LinearLayout) findViewById(R.id.llSector);
        llTrefwoord = (LinearLayout) findViewById(R.id.llTrefwoord);
        txtNoVacancies = (TextView) findViewById(R.id.txtNoVacancies);
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);

        // Must run after pbLoading is found, because it shows the progress bar. It must also run
        // before the first fetch, which reads the zoek fields it fills in.
        updateSearchDataBeforeResults();

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        vacaListView = (ListView) findViewById(R.id.listView);
        isLoading = false;
        vacaListView.setOnScrollListener(this);
        IntentFilter filter = new IntentFilter(LorsazaService.SERVICE_FINISHED_INTENT);
        // Registered before the first fetch so that the finish broadcast for page 0 cannot arrive
        // unheard.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // The list adapter does not exist yet; it is first created by updateResultsList, which
        // onResume calls.
        fetchResultsUsingAsyncService();

        vacaListView.setOnItemClickListener(this);

        //For spinner
        spnSectoren = (Spinner) findViewById(R.id.spnSector);

        List<String> sectorValues = new ArrayList<>();
        MatchCriteriaDao critDao = DatabaseHelper.getDaoSession(this).getMatchCriteriaDao();

        // Only criteria flagged as app filters become sector choices.
        List<MatchCriteria> sectorCriteria = critDao.queryBuilder().where(MatchCriteriaDao.Properties.AppFilter.eq(true)).list();
        for (MatchCriteria criteria : sectorCriteria) {
            sectorValues.add(criteria.getValue());
        }
        // Sorting happens before the prompt is inserted, so the prompt stays first. For example,
        // values C and A become A, C, and then prompt, A, C.
        Collections.sort(sectorValues);

        //Add prompt on index 0 !
        if (!sectorValues.isEmpty()) {
            sectorValues.add(0, getString(R.string.spinner_sector_prompt));
            llSector.setVisibility(View.VISIBLE);
        } else {
            llSector.setVisibility(View.GONE);
        }

        // A build with a fixed sector that matches the intent hides the sector row even when
        // choices exist, because that sector is always sent.
        if (shouldBeUsingBuildConfigSpecialism()) {
            llSector.setVisibility(View.GONE);
        }

        ArrayAdapter<String> spinnerSectorAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sectorValues);
        spinnerSectorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSectoren.setAdapter(spinnerSectorAdapter);

        //For regio spinner
        final String[] regionValues = getResources().getStringArray(R.array.region_array);

        ArrayAdapter<String> spinnerRegioAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, regionValues);
        spinnerRegioAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnRegios = (Spinner) findViewById(R.id.spnRegio);
        spnRegios.setAdapter(spinnerRegioAdapter);

        //Pre filled tekstboxes...enfomatie
        txtTrefwoordText = (EditText) findViewById(R.id.editTrefwoord);
        if (zoekTrefwoord != null)
            txtTrefwoordText.setText(zoekTrefwoord);
        // Preselection matches the stored strings exactly against the adapter items. getPosition
        // searches the list that already holds the prompt, so the index offset is accounted for.
        if (zoekRegio != null)
            spnRegios.setSelection(spinnerRegioAdapter.getPosition(zoekRegio));
        if (zoekSector != null)
            spnSectoren.setSelection(spinnerSectorAdapter.getPosition(zoekSector));

        //Zoekknop
        findViewById(R.id.btnZoek).setOnClickListener(this);
    }

    /**
     * The result depends only on whether the current intent carries this build's fixed sector.
     */
    private boolean shouldBeUsingBuildConfigSpecialism() {
        // Vaste sector voor deze build en die sector in de intent?
        return BuildConfig.SPECIALISM != null && BuildConfig.SPECIALISM.equals(getIntent().getStringExtra(INTENT_ZOEKSECTOR));
    }

    /**
     * Only an ACTION_SEARCH_DATA intent refreshes the three search fields and may clear the
     * database; any other action keeps the current fields, which are still null on first creation.
     * It always resets to page 0, shows the progress bar and picks the title.
     */
    public void updateSearchDataBeforeResults() {
        Intent intent = this.getIntent();

        // leegmaken db enkel bij nieuwe zoekquery
        if (intent.getAction().equals(ACTION_SEARCH_DATA)) {
            zoekSector = intent.getStringExtra(INTENT_ZOEKSECTOR);
            zoekRegio = intent.getStringExtra(INTENT_ZOEKREGIO);
            zoekTrefwoord = intent.getStringExtra(INTENT_ZOEKTREFWOORD);

            // Send new search event
            TrackerHelper.sendEvent(this, "Engagement", "Zoeken", String.format("%1$s,%2$s,%3$s",
                            zoekSector == null ? "" : zoekSector, zoekRegio == null ? "" : zoekRegio, zoekTrefwoord == null ? "" : zoekTrefwoord),
                    0L
            );

            DatabaseHelper.cleanDatabaseIfQueryChanged(zoekRegio, zoekSector, zoekTrefwoord, getApplicationContext());
        }

        currentPage = 0;
        pbLoading.setVisibility(View.VISIBLE);

        // The show-all title takes priority over a keyword title, even when a keyword is present.
        boolean showAll = intent.getBooleanExtra(INTENT_SHOW_ALL, false);
        if (showAll) {
            if (shouldBeUsingBuildConfigSpecialism()) {
                getActionBar().setTitle(getResources().getString(R.string.title_alle_vacatures_for_x, getResources().getString(R.string.vacancy_type)));
            } else {
                getActionBar().setTitle(R.string.title_alle_vacatures);
            }
        } else {
            if (Str.notNullAndNotEmpty(zoekTrefwoord)) {
                getActionBar().setTitle(String.format(getResources().getString(R.string.title_zoekresultaten_voor), zoekTrefwoord));
            } else {
                getActionBar().setTitle(R.string.title_zoekresultaten);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy(); // Always call the superclass method first
        // The receiver stays registered from onCreate to onDestroy, so a page that finishes while
        // paused still updates the list.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume(); // Always call the superclass method first
        // Re-reads the database. Passing false keeps the progress bar up, the empty message hidden
        // and a running fetch marked as loading.
        updateResultsList(false);
    }

    /**
     * Rebuilds the list from the database rows flagged InResult, newest first by publish start
     * date. The limit covers every page up to the current one: if ITEMS_PER_PAGE were 20, page 2
     * would allow up to 60 rows. Only a service-triggered call ends loading, and only that call
     * can show the empty message.
     */
    private void updateResultsList(boolean isServiceTriggeredUpdate) {
        VacatureDao vacatureDao = DatabaseHelper.getDaoSession(getApplicationContext()).getVacatureDao();

        ArrayList<Vacature> items = new ArrayList<>(vacatureDao.queryBuilder()
                .where(VacatureDao.Properties.InResult.eq(true))
                .limit((currentPage + 1) * DatabaseHelper.ITEMS_PER_PAGE)
                .orderDesc(VacatureDao.Properties.PublishStartDate)
                .list());

        if (isServiceTriggeredUpdate) {
            pbLoading.setVisibility(View.GONE);
            isLoading = false;
        }

        if (items.size() == 0 && isServiceTriggeredUpdate) {
            txtNoVacancies.setVisibility(View.VISIBLE);
        } else {
            txtNoVacancies.setVisibility(View.GONE);
        }

        // The adapter is created on the first call and reused afterwards, so scroll position and
        // listeners survive each refresh.
        if (vacaListAdapter == null) {
            vacaListAdapter = new VacaAdapter(this, R.layout.list_item_vaca, R.id.txtTitle, items, true);
            vacaListView.setAdapter(vacaListAdapter);
        } else {
            vacaListAdapter.setItems(items);
            vacaListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks loading before the request, so scroll events that arrive meanwhile do nothing. Only
     * non-null parameters are added. A fixed build sector that matches the intent replaces
     * zoekSector. The page sent is whatever currentPage holds at this moment.
     */
    private void fetchResultsUsingAsyncService() {
        isLoading = true;

        Intent serviceIntent = new Intent();
        serviceIntent.setAction(LorsazaService.ACTION_GET_VIEW);
        serviceIntent.putExtra(LorsazaService.EXTRA_VIEW_IDENTIFIER, "vacatures");
        serviceIntent.putExtra(LorsazaService.EXTRA_PAGE, currentPage);

        if (zoekRegio != null) {
            serviceIntent.putExtra(LorsazaService.EXTRA_LOCATION, zoekRegio);
        }

        if (shouldBeUsingBuildConfigSpecialism()) {
            serviceIntent.putExtra(LorsazaService.EXTRA_SECTOR, BuildConfig.SPECIALISM);
        } else if (zoekSector != null) {
            serviceIntent.putExtra(LorsazaService.EXTRA_SECTOR, zoekSector);
        }

        if (zoekTrefwoord != null) {
            serviceIntent.putExtra(LorsazaService.EXTRA_SEARCH, zoekTrefwoord);
        }

        //Start asynch task
        ContextIntent cIntent = new ContextIntent(serviceIntent, this);
        // The intent is paired with this activity so that the task can start the service with a
        // context.
        new StartServiceTask().execute(cIntent);
    }

    /**
     * Reacts only to finish broadcasts carrying EXTRA_ACTION. Page results for the "vacatures"
     * view update the paging state and the list. Search-data broadcasts only replace the fields.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String action = extras.getString(LorsazaService.EXTRA_ACTION);

                if (action.equals(LorsazaService.ACTION_GET_VIEW)) {
                    String viewName = extras.getString(LorsazaService.EXTRA_VIEW_IDENTIFIER);

                    if (viewName.equals("vacatures")) {
                        // The page index from the broadcast overwrites the local one, so the next
                        // scroll continues from the page the service reports.
                        currentPage = extras.getInt(LorsazaService.EXTRA_PAGE);
                        lastPage = extras.getBoolean(LorsazaService.EXTRA_LAST_PAGE);

                        // Show the loading footer while more pages remain
                        vacaListAdapter.setShowLoadingFooter(!lastPage);
                        updateResultsList(true);
                    }
                }

                // Updating the fields here starts no fetch; the new values are used by the next
                // request.
                if (action.equals(ACTION_SEARCH_DATA)) {
                    zoekSector = extras.getString(INTENT_ZOEKSECTOR);
                    zoekRegio = extras.getString(INTENT_ZOEKREGIO);
                    zoekTrefwoord = extras.getString(INTENT_ZOEKTREFWOORD);
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Vacature vaca = vacaListAdapter.getItem(position);
        if (vaca != null) {
            Intent intent = new Intent(ZoekActivity.this, VacatureDetailsActivity.class);
            intent.putExtra(VacatureDetailsActivity.EXTRA_VACATURE_ID, vaca.getId());
            // Opens the detail screen for the tapped vacancy's id with request code 100.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
        // No request while one is running or after the last page.
        if (lastPage || isLoading) return;

        // Requires at least one loaded item, so an empty or still-loading first page does not
        // trigger paging.
        if (vacaListAdapter != null && vacaListAdapter.getItems() != null && !vacaListAdapter.getItems().isEmpty()) {
            // True when the last visible row reaches the end. For example, rows 15 to 19 visible
            // out of 20 give 15 + 5 >= 20.
            boolean loadMore = firstVisible + visibleCount >= totalCount;

            if (loadMore) {
                currentPage++;
                fetchResultsUsingAsyncService();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_search_button, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success;
        switch (item.getItemId()) {
            case android.R.id.home:
                // up button: Respond to the action bar's Up/Home button
                if (searchBarParentView.getVisibility() == View.VISIBLE) {
                    searchBarParentView.setVisibility(View.GONE);
                } else {
                    this.finish();
                }
                success = true;
                break;
            case R.id.action_search:
                // The search menu item toggles the search bar between visible and gone.
                if (searchBarParentView.getVisibility() == View.GONE) {
                    searchBarParentView.setVisibility(View.VISIBLE);
                } else {
                    searchBarParentView.setVisibility(View.GONE);
                }
                success = true;
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }

        return success;
    }

    @Override
    public void onBackPressed() {
        // Back behaves the same as Up, so the search bar is closed before the activity finishes.
        if (searchBarParentView.getVisibility() == View.VISIBLE) {
            searchBarParentView.setVisibility(View.GONE);
        } else {
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Order matters here. The result intent is built first from the current inputs. The list
        // is then emptied, and the activity's own intent is rewritten as a new search. That intent
        // is read back to reset the page and clear stale rows before page 0 is fetched.
        if (v.getId() == R.id.btnZoek) {
            hideKeyboard();
            updateActivityResult();

            //Zie het is geen goesting om addresults te maken op basis van een andere activity...so, lijst leeg maken en opnieuw starten...
            vacaListAdapter.setShowLoadingFooter(false);
            vacaListAdapter.setItems(new ArrayList<Vacature>());
            vacaListAdapter.notifyDataSetChanged();

            Intent intent = getIntent();
            intent.setAction(ACTION_SEARCH_DATA);
            intent.putExtra(INTENT_SHOW_ALL, false);

            if (shouldBeUsingBuildConfigSpecialism()) {
                intent.putExtra(INTENT_ZOEKSECTOR, BuildConfig.SPECIALISM);
            } else if (spnSectoren.getSelectedView() != null) {
                // The sector sent is the text shown in the selected spinner row, read from its
                // text1 view.
                intent.putExtra(INTENT_ZOEKSECTOR, ((TextView) spnSectoren.getSelectedView().findViewById(android.R.id.text1)).getText()); //Sectorkeuze
            }

            if (spnRegios.getSelectedView() != null) {
                intent.putExtra(INTENT_ZOEKREGIO, ((TextView) spnRegios.getSelectedView().findViewById(android.R.id.text1)).getText()); //Regio keuze
            }

            // The keyword is always stored, even as an empty string, so after a search
            // zoekTrefwoord is never null.
            intent.putExtra(INTENT_ZOEKTREFWOORD, txtTrefwoordText.getText().toString()); //Trefwoord
            // Later getIntent calls, in updateSearchDataBeforeResults and
            // shouldBeUsingBuildConfigSpecialism, must see the new extras.
            setIntent(intent);
            updateSearchDataBeforeResults();
            txtNoVacancies.setVisibility(View.GONE);
            pbLoading.setVisibility(View.VISIBLE);

            // currentPage is back at 0 here, because updateSearchDataBeforeResults just reset it.
            fetchResultsUsingAsyncService();

            if (searchBarParentView.getVisibility() == View.VISIBLE) {
                searchBarParentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hands the current search inputs back to the caller as RESULT_OK under
     * ACTION_UPDATE_SEARCH_PARAMETERS. Each search replaces the previous result, so the caller
     * receives the last one. Sector and region are added only when a spinner row is selected, or
     * the build's fixed sector is used.
     */
    public void updateActivityResult() {
        Intent intent = new Intent(this, ZoekActivity.class);

        intent.setAction(ACTION_UPDATE_SEARCH_PARAMETERS);

        if (shouldBeUsingBuildConfigSpecialism()) {
            intent.putExtra(INTENT_ZOEKSECTOR, BuildConfig.SPECIALISM);
        } else if (spnSectoren.getSelectedView() != null) {
            intent.putExtra(INTENT_ZOEKSECTOR, ((TextView) spnSectoren.getSelectedView().findViewById(android.R.id.text1)).getText()); //Sectorkeuze
        }

        if (spnRegios.getSelectedView() != null) {
            intent.putExtra(INTENT_ZOEKREGIO, ((TextView) spnRegios.getSelectedView().findViewById(android.R.id.text1)).getText()); //Regio keuze
        }

        intent.putExtra(INTENT_ZOEKTREFWOORD, txtTrefwoordText.getText().toString()); //Trefwoord

        //Update activity results! : zal tussen schermen de zoekparameters intact houden
        setResult(RESULT_OK, intent);
    }
}
