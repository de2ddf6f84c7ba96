/*
 * Shows the vacancies marked as saved in the local database, newest publish start date first, and
 * reloads them each time the fragment resumes. Tapping a row opens the details screen for that
 * vacancy. When that screen comes back reporting that the favourite was removed, the vacancy is
 * kept in lastVaca and an undo bar is shown. onUndo then marks it saved again, writes it back and
 * reloads the list. A button opens the search screen showing all vacancies, narrowed to the
 * build's specialism when one is defined.
 */
package com.lorsaza.lorsaza.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cocosw.undobar.UndoBarController;
import com.lorsaza.lorsaza.BuildConfig;
import com.lorsaza.lorsaza.DatabaseHelper;
import com.lorsaza.lorsaza.R;
import com.lorsaza.lorsaza.TrackerHelper;
import com.lorsaza.lorsaza.activity.BaseActivity;
import com.lorsaza.lorsaza.activity.VacatureDetailsActivity;
import com.lorsaza.lorsaza.activity.ZoekActivity;
import com.lorsaza.lorsaza.adapters.VacaAdapter;
import com.lorsaza.lorsaza.data.Vacature;
import com.lorsaza.lorsaza.data.VacatureDao;

import java.util.ArrayList;

public class VacaListFragment extends BaseFragment implements AdapterView.OnItemClickListener, UndoBarController.UndoListener, View.OnClickListener {

    private ListView vacaListView;
    private VacaAdapter listAdapter;
    /**
     * Vacancy whose favourite was last removed from the details screen. It is set in
     * onActivityResult and read by onUndo, so undo does nothing while it is still null.
     */
    private Vacature lastVaca = null;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate (R.layout.fragment_saved_vaca, container, false);

        // Kept in a field because refreshList, called from onResume after this view exists, sets
        // its adapter.
        vacaListView = (ListView) view.findViewById (R.id.savedVacaList);
        vacaListView.setOnItemClickListener(this);

        view.findViewById(R.id.btnVacatureLijst).setOnClickListener(this);
        // Only when the build defines a specialism does the "all vacancies" label name the vacancy
        // type, through a format string.
        if (BuildConfig.SPECIALISM != null) {
            final TextView txtAllVacancies = (TextView) view.findViewById(R.id.txtAllVacancies);
            txtAllVacancies.setText(getString(R.string.see_all_vacancies_for_x, getString(R.string.vacancy_type)));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made on other screens, such as a favourite
        // removed in the details screen.
        refreshList();
        TrackerHelper.sendScreenView((BaseActivity) getActivity(), "Home - Favorieten lijst");
    }

    /**
     * Queries rows with Saved equal to true, newest PublishStartDate first. The empty notice is
     * shown for zero rows, but only while the fragment has a view. The first call creates the
     * adapter; later calls hand the new items to the same adapter and notify it.
     */
    public void refreshList () {
        VacatureDao vacatureDao = DatabaseHelper.getDaoSession(getActivity()).getVacatureDao();
        ArrayList<Vacature> items = new ArrayList<Vacature>(vacatureDao.queryBuilder().where(VacatureDao.Properties.Saved.eq(true)).orderDesc(VacatureDao.Properties.PublishStartDate).list());
        if (getView() != null) {
            if (items.size() == 0) { getView().findViewById(R.id.emptyNotice).setVisibility(View.VISIBLE); }
            else { getView().findViewById(R.id.emptyNotice).setVisibility(View.GONE); }
        }

        if (listAdapter == null) {
            listAdapter = new VacaAdapter(getActivity(), R.layout.list_item_vaca, R.id.txtTitle, items, false);
            vacaListView.setAdapter(listAdapter);
        } else {
            vacaListView.setAdapter(listAdapter);
            listAdapter.setItems(items);
            listAdapter.notifyDataSetChanged();
        }
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter's item at the tapped position supplies the id passed to the details screen.
        Vacature vaca = listAdapter.getItem(position);
        if (vaca != null) {
            Intent i = new Intent(getActivity(), VacatureDetailsActivity.class);
            i.putExtra(VacatureDetailsActivity.EXTRA_VACATURE_ID, vaca.getId());
            i.putExtra(VacatureDetailsActivity.EXTRA_LAUNCHED_FROM_FAVORITES, true);
            // The result comes back in onActivityResult, which acts only on the data extras and
            // not on this request code.
            startActivityForResult(i, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Acts only when the details screen flags the favourite as removed. The vacancy is
            // reloaded by id so its title can go into the undo message.
            if (data.getBooleanExtra(VacatureDetailsActivity.EXTRA_FAVO_REMOVED, false)) {
                    Long vacaId = data.getLongExtra(VacatureDetailsActivity.EXTRA_VACATURE_ID, -1);

                    VacatureDao vacatureDao = DatabaseHelper.getDaoSession(getActivity()).getVacatureDao();
                    Vacature vaca = vacatureDao.load(vacaId);

                    if (vaca != null) {
                        lastVaca = vaca;
                        new UndoBarController.UndoBar(getActivity())
                                .message(String.format(getResources().getString(R.string.undo_vaca_favorite_deletion), vaca.getTitle()))
                                .listener(this)
                                .show();
                    }
            }
        }
    }

    @Override
    public void onUndo(Parcelable parcelable) {
        // Undo restores the saved flag on the stored row and reloads the list, so the vacancy
        // reappears in publish-date order.
        if (lastVaca != null) {
            lastVaca.setSaved(true);
            VacatureDao vacatureDao = DatabaseHelper.getDaoSession(getActivity()).getVacatureDao();
            vacatureDao.update(lastVaca);

                refreshList();

                // The event label joins title and id with a comma, for example a title followed by
                // ",42".
                TrackerHelper.sendEvent((BaseActivity) getActivity(), "Engagement", "Vacature opgeslagen", String.format("%1$s,%2$s", lastVaca.getTitle(), lastVaca.getId()), 0L);
        }
    }

    @Override
    public void onClick(View v) {
        // Opens search in show-all mode, passing the specialism as the sector only when the build
        // defines one.
        if (v.getId() == R.id.btnVacatureLijst) {
            final Intent i = new Intent(getActivity(), ZoekActivity.class);
            i.setAction(ZoekActivity.ACTION_SEARCH_DATA);
            i.putExtra(ZoekActivity.INTENT_SHOW_ALL, true);
            if (BuildConfig.SPECIALISM != null) {
                i.putExtra(ZoekActivity.INTENT_ZOEKSECTOR, BuildConfig.SPECIALISM);
            }
            startActivityForResult(i, 1);
        }
    }
}
