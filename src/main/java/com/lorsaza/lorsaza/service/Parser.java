/*
 * Turns a JSON array of vacancies into database rows. For each element it reads the fields, parses
 * three timestamps, and upserts the nested company, location and contact, including the contact's
 * photo. It then updates an existing vacancy, keeping its user flags, or inserts a new one. Next
 * it upserts match criteria, keeping their app filter, and adds vacancy-to-criterion links that
 * are missing. An element that fails JSON or date parsing is skipped while the loop goes on. In
 * cache mode, vacancies absent from the array and not saved are deleted afterwards, and the fetch
 * time is recorded at the end.
 */
package com.lorsaza.lorsaza.service;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lorsaza.lorsaza.DatabaseHelper;
import com.lorsaza.lorsaza.Prefs;
import com.lorsaza.lorsaza.activity.LorsazaActivity;
import com.lorsaza.lorsaza.data.Company;
import com.lorsaza.lorsaza.data.CompanyDao;
import com.lorsaza.lorsaza.data.Contact;
import com.lorsaza.lorsaza.data.ContactDao;
import com.lorsaza.lorsaza.data.Image;
import com.lorsaza.lorsaza.data.ImageDao;
import com.lorsaza.lorsaza.data.Location;
import com.lorsaza.lorsaza.data.LocationDao;
import com.lorsaza.lorsaza.data.MatchCriteria;
import com.lorsaza.lorsaza.data.MatchCriteriaDao;
import com.lorsaza.lorsaza.data.VacaToMatchEntity;
import com.lorsaza.lorsaza.data.VacaToMatchEntityDao;
import com.lorsaza.lorsaza.data.Vacature;
import com.lorsaza.lorsaza.data.VacatureDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class Parser {

    public static void parseVacatures (JSONArray arr, String content, Context context, boolean cacheMode) {

        VacatureDao vacatureDao = DatabaseHelper.getDaoSession(context).getVacatureDao();

        // Ids of every element reached in this run. Cache mode uses them to decide which stored
        // vacancies survive.
        List<Long> foundVacatureIds = new LinkedList<Long>();

        for (int i = 0; i < arr.length(); i++) {

            try {
                JSONObject o = arr.getJSONObject(i);
                long id = o.getLong("id");
                // Recorded before any other field is read. An element that later fails parsing
                // still counts as found, so cache mode does not delete its stored row.
                foundVacatureIds.add(id);
                // Required keys: a missing one throws JSONException and skips the whole element.
                String identifier = o.getString("identifier");
                String applyUrl = o.getString("apply_url");
                String applyLinkedInUrl = o.getString("apply_linkedin_url");
                String applyManualUrl = o.getString("apply_manual_url");
                String category = null;
                // isNull is true both for a missing key and for a JSON null, so optional text
                // fields stay null in either case.
                if (!o.isNull("category")) {
                    category = o.getString("category");
                }
                String criteria = null;
                if (!o.isNull("criteria")) {
                    criteria = o.getString("criteria");
                }
                String description = null;
                if (!o.isNull("description")) {
                    description = o.getString("description");
                }
                String salaryBenefits = null;
                if (!o.isNull("salary_benefits")) {
                    salaryBenefits = o.getString("salary_benefits");
                }
                String shortDescription = null;
                if (!o.isNull("short_description")) {
                    shortDescription = o.getString("short_description");
                }
                String title = o.getString("title");
                String url = o.getString("url");
                String publishStartDate = o.getString("publish_start_date");
                String publishEndDate = o.getString("publish_end_date");
                String startDate = o.getString("start_date");
                // The share text falls back to the title and the share URL to the vacancy URL when
                // the feed leaves them out or null.
                String shareText = title;
                if (!o.isNull("share_text")) {
                    shareText = o.getString("share_text");
                }
                String shareUrl = url;
                if (!o.isNull("share_url")) {
                    shareUrl = o.getString("share_url");
                }

                // A local date-time without zone or fraction, with a literal T between date and
                // time. It is interpreted in the device's default time zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                // A ParseException here skips the element before anything has been written for it,
                // since the nested objects are stored further down.
                Date publishStartDateDate = format.parse(publishStartDate);
                Date publishEndDateDate = format.parse(publishEndDate);
                Date startDateDate = format.parse(startDate);

                Vacature vacature = new Vacature(id, identifier, applyLinkedInUrl, applyManualUrl, applyUrl,
                        category, criteria, description, salaryBenefits, shortDescription, title, url, publishStartDateDate,
                        publishEndDateDate, startDateDate, shareText, shareUrl, false, true, false, false, null, null, null);


                if (!o.isNull("company")) {
                    JSONObject comp = o.getJSONObject("company");
                    long cId = comp.getLong("id");
                    String cIdentifier = null;
                    if (!comp.isNull("identifier")){
                        cIdentifier = comp.getString("identifier");
                    }
                    String cName = null;
                    if (!comp.isNull("name")){
                        cName = comp.getString("name");
                    }
                    String cProfile = null;
                    if (!comp.isNull("profile")){
                        cProfile = comp.getString("profile");
                    }
                    String cCulture = null;
                    if (!comp.isNull("culture")){
                        cCulture = comp.getString("culture");
                    }

                    // The company id is passed twice, as the first two constructor arguments.
                    Company c = new Company(cId, cId, cIdentifier,
                            cName, cProfile, cCulture);

                    CompanyDao companyDao = DatabaseHelper.getDaoSession(context).getCompanyDao();
                    // Replacing by id means a company shared by several vacancies keeps the data
                    // of the last element that carries it.
                    companyDao.insertOrReplace(c);

                    vacature.setCompanyId(cId);
                    vacature.setCompany(c);
                }

                if (!o.isNull("location")) {
                    JSONObject loc = o.getJSONObject("location");
                    long lId = loc.getLong("id");
                    String lIdentifier = null;
                    if (!loc.isNull("identifier")){
                        lIdentifier = loc.getString("identifier");
                    }
                    String lAddress = null;
                    if (!loc.isNull("address")){
                        lAddress = loc.getString("address");
                    }
                    String lCity = null;
                    if (!loc.isNull("city")){
                        lCity = loc.getString("city");
                    }
                    String lCountry = null;
                    if (!loc.isNull("country")){
                        lCountry = loc.getString("country");
                    }
                    String lState = null;
                    if (!loc.isNull("state")){
                        lState = loc.getString("state");
                    }
                    String lZipCode = null;
                    if (!loc.isNull("zip_code")){
                        lZipCode = loc.getString("zip_code");
                    }
                    String lGeoLatitude = null;
                    if (!loc.isNull("geo_latitude")){
                        lGeoLatitude = loc.getString("geo_latitude");
                    }
                    String lGeoLongitude = null;
                    if (!loc.isNull("geo_longitude")){
                        lGeoLongitude = loc.getString("geo_longitude");
                    }

                    Location l = new Location(lId, lIdentifier, lAddress, lCity, lCountry,
                            lState, lZipCode, lGeoLatitude, lGeoLongitude);
                    LocationDao locationDao = DatabaseHelper.getDaoSession(context).getLocationDao();
                    locationDao.insertOrReplace(l);

                    vacature.setLocationId(lId);
                    vacature.setLocation(l);
                }

                if (!o.isNull("contact")) {
                    JSONObject cont = o.getJSONObject("contact");
                    long cId = cont.getLong("id");

                    String cIdentifier = null;
                    if (!cont.isNull("identifier")){
                        cIdentifier = cont.getString("identifier");
                    }
                    String cName = null;
                    if (!cont.isNull("name")){
                        cName = cont.getString("name");
                    }
                    String cPhone = null;
                    if (!cont.isNull("phone")){
                        // Spaces are stripped from the phone number; a value with spaces between
                        // digit groups is stored as one unbroken run of digits.
                        cPhone = cont.getString("phone").replace(" ", "");
                    }
                    String cEmail = null;
                    if (!cont.isNull("email")){
                        cEmail = cont.getString("email");
                    }
                    String cTwitter = null;
                    if (!cont.isNull("twitter")){
                        cTwitter = cont.getString("twitter");
                    }
                    String cFacebook = null;
                    if (!cont.isNull("facebook")){
                        cFacebook = cont.getString("facebook");
                    }
                    String cLinkedIn = null;
                    if (!cont.isNull("linkedin")){
                        cLinkedIn = cont.getString("linkedin");
                    }
                    String cFunction = null;
                    if (!cont.isNull("function")){
                        cFunction = cont.getString("function");
                    }
                    // -1 marks "no photo" when the key is absent or null, or when parseImage
                    // returns null.
                    long cPhotoId = -1;
                    if (!cont.isNull("photo")) {
                        Image img = parseImage(cont.getJSONObject("photo"), context);
                        if (img != null) {
                            cPhotoId = img.getId();
                        }
                    }

                    Contact c = new Contact(cId, cIdentifier, cName, cFunction, cPhone,
                            cEmail, cTwitter, cFacebook, cLinkedIn, cPhotoId);

                    ContactDao contDao = DatabaseHelper.getDaoSession(context).getContactDao();
                    contDao.insertOrReplace(c);

                    vacature.setContactId(cId);
                    vacature.setContact(c);

                }

                // An existing row decides between update and insert, so a re-fetched vacancy does
                // not lose the user's data.
                boolean exists = false;
                Vacature vac = vacatureDao.load(id);
                if (vac != null) {
                    exists = true;
                }
                if (exists) {

                    // Saved, applied and new flags come from the stored row, because the feed does
                    // not carry them. InResult is forced true because the vacancy is in this
                    // result.
                    vacature.setSaved(vac.getSaved());
                    vacature.setAppliedForJob(vac.getAppliedForJob());
                    vacature.setIsNew(vac.getIsNew());
                    vacature.setInResult(true);

                    vacatureDao.update(vacature);

                } else {

                    // Nieuwe vacature
                    if (vacature.getPublishStartDate().getTime() > LorsazaActivity.getLastDate().getTime()) {
                        vacature.setIsNew(true);
                    }

                    vacature.setInResult(true);
                    vacature.setSaved(false);

                    vacatureDao.insertOrReplace(vacature);

                }

                // Runs after the vacancy row exists, so the links made below point to a stored
                // vacancy.
                if (!o.isNull("match_criteria")) {
                    JSONArray criterias = o.getJSONArray("match_criteria");
                    for (int j = 0; j < criterias.length(); j++) {
                        JSONObject m = criterias.getJSONObject(j);
                        long mId = m.getLong("id");
                        String mIdentifier = null;
                        if (!m.isNull("identifier")) {
                            mIdentifier = m.getString("identifier");
                        }
                        String mName = null;
                        if (!m.isNull("name")) {
                            mName = m.getString("name");
                        }
                        String mValue = null;
                        if (!m.isNull("value")) {
                            mValue = m.getString("value");
                        }
                        String mType = null;
                        if (!m.isNull("type")) {
                            mType = m.getString("type");
                        }

                        MatchCriteria c = new MatchCriteria(mId, mIdentifier, mName, mValue, mType, false);

                        // Haal bestaande APP filter op
                        MatchCriteriaDao matchDao = DatabaseHelper.getDaoSession(context).getMatchCriteriaDao();
                        // A criterion already stored keeps its app filter flag; the feed's copy
                        // would otherwise reset it to false.
                        MatchCriteria existing = matchDao.load(mId);
                        if (existing != null) {
                            c.setAppFilter(existing.getAppFilter());
                        }

                        matchDao.insertOrReplace(c);

                        VacaToMatchEntityDao vtmDao = DatabaseHelper.getDaoSession(context).getVacaToMatchEntityDao();

                        boolean newEntity = true;

                        // Scans the vacancy's existing links for this criterion id, so a re-fetch
                        // does not insert the same link twice.
                        List<VacaToMatchEntity> vacaCouplings = vtmDao._queryVacature_MatchCriteria(id);
                        for (VacaToMatchEntity coupleEnt : vacaCouplings) {
                            if (coupleEnt.getMatchCriteriaId() != null) {
                                if (coupleEnt.getMatchCriteriaId().longValue() == c.getId().longValue()) {
                                    newEntity = false;
                                }
                            }
                        }

                        if (newEntity) {
                            // Koppel vacature met criterium
                            VacaToMatchEntity coupleEnt = new VacaToMatchEntity(null, mId, id);
                            vtmDao.insert(coupleEnt);

                            // Also added to the in-memory list, so the entity built in this pass
                            // reflects the new link.
                            vacature.getMatchCriteria().add(coupleEnt);

                        }
                    }
                }

            }

            catch (JSONException ex) {
                // The error is printed and the loop moves on. Rows already written for this
                // element, such as company, location, contact, photo or earlier criteria, stay in
                // the database.
                ex.printStackTrace();
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        // Only in cache mode. A stored vacancy is deleted when it is not saved and its id is not
        // among those found. A null saved flag counts as not saved. For example, with found ids 1
        // and 2, a stored unsaved vacancy 3 is deleted while a saved vacancy 4 is kept.
        if (cacheMode) {
            // Verwijder vacatures die niet meer in het resultaat staan, behalve opgeslagen vacatures
            List<Vacature> cachedVacatures = DatabaseHelper.getDaoSession(context).getVacatureDao().loadAll();
            for (Vacature vacature : cachedVacatures) {

                boolean remove = !Boolean.TRUE.equals(vacature.getSaved());

                for (Long foundId : foundVacatureIds) {
                    if (foundId != null) {
                        if (foundId.equals(vacature.getId())) {
                            remove = false;
                            break;
                        }
                    }
                }

                if (remove) {
                    vacature.delete();
                }
            }
        }

        // Written after every run, even when every element failed to parse.
        Prefs.saveLastVacaturesFetchDate(context, new Date());
    }

    /**
     * Reads one image object, stores it by id and returns it, or returns null when a required key
     * is missing. Dimensions default to -1 when absent. Thumbnail width and height are read only
     * when a thumbnail is present, so they stay -1 without one.
     */
    private static Image parseImage (JSONObject o, Context context) {
        Image img = null;

        try {
            ImageDao dao = DatabaseHelper.getDaoSession(context).getImageDao();

            // The id is required, so a photo without one is dropped and the contact keeps -1 as
            // its photo id.
            long id = o.getInt("id");
            String image = o.getString("image");
            int imageHeight = -1;
            if (!o.isNull("image_height")){
                imageHeight = o.getInt("image_height");
            }
            int imageWidth = -1;
            if (!o.isNull("image_width")){
                imageWidth = o.getInt("image_width");
            }

            int thumbnailHeight = -1;
            int thumbnailWidth = -1;
            String thumbnail = null;
            if (!o.isNull("thumbnail")){
                thumbnail = o.getString("thumbnail");
                if (!o.isNull("thumbnail_width")){
                    thumbnailWidth = o.getInt("thumbnail_width");
                }
                if (!o.isNull("thumbnail_height")){
                    thumbnailHeight = o.getInt("thumbnail_height");
                }
            }

            img = new Image(id, image, thumbnail, imageHeight,
                    imageWidth, thumbnailHeight, thumbnailWidth);


            Image storedImage = dao.load(img.getId());


            boolean exists = false;
            if (storedImage != null) {
                exists = true;
            }

            // An image already stored is updated in place; otherwise it is inserted, replacing any
            // row with the same key.
            if (exists) {
                dao.update(img);
            } else {
                dao.insertOrReplace(img);
            }

        } catch (JSONException e) {
            img = null;
        }

        return img;
    }


}
