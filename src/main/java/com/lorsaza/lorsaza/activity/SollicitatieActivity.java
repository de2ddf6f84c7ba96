/*
 * Collects a job applicant's contact details for one vacancy, loaded from the database by id, and
 * submits them either as a manual form post on a background task or through LinkedIn. Name,
 * surname, phone and email are prefilled from preferences, and each edit is written back by a
 * TextChangeSaver. A picked CV is copied into the fixed file from Prefs.getCVFile and its
 * extension is stored with Prefs.saveExtension; onCreate deletes any earlier copy first. Both
 * apply paths end in showSuccessAlert or showErrorAlert. OK on success returns RESULT_OK with
 * EXTRA_JOB_APPLIED set to true to the caller.
 */
package com.lorsaza.lorsaza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsaza.lorsaza.DatabaseHelper;
import com.lorsaza.lorsaza.GeneralHelpers;
import com.lorsaza.lorsaza.LinkedInHelper;
import com.lorsaza.lorsaza.MimeUtils;
import com.lorsaza.lorsaza.Prefs;
import com.lorsaza.lorsaza.R;
import com.lorsaza.lorsaza.TextChangeSaver;
import com.lorsaza.lorsaza.TrackerHelper;
import com.lorsaza.lorsaza.data.Vacature;
import com.lorsaza.lorsaza.data.VacatureDao;
import com.lorsaza.lorsaza.service.LorsazaService;
import com.evlalin.utility.DialogHelper;
import com.evlalin.utility.secure.ObscuredSharedPreferences;

import java.io.File;
import java.io.InputStream;

public class SollicitatieActivity extends BaseActivity implements View.OnClickListener, LinkedInHelper.LinkedInHelperCallback, View.OnLongClickListener {

    /**
     * Intent extra key for the vacancy's long id. onCreate reads it with getLong, which yields 0
     * when the key is absent.
     */
    public static final String EXTRA_VACATURE_ID = "SollicitatieActivity.EXTRA_VACATURE_ID";
    /**
     * Boolean result extra sent back to the caller. It is also read from the result of
     * LinkedInActivity and passed on unchanged.
     */
    public static final String EXTRA_JOB_APPLIED = "SollicitatieActivity.EXTRA_JOB_APPLIED";
    /**
     * The two request codes must differ, because onActivityResult tells the CV pick and the
     * LinkedIn apply apart only by this value.
     */
    public static final int FILE_PICK_RESULT_CODE = 5;
    public static final int LINKEDIN_JOB_APPLY_RESULT_CODE = 6;
    /**
     * Set only in onCreate when the database load finds the row. startLinkedinApply and ApplyTask
     * dereference it.
     */
    private Vacature vacature;
    private LinkedInHelper helper;
    private TextView txtFirstName;
    private TextView txtLastName;
    private TextView txtPhone;
    private TextView txtEmail;
    private TextView txtComment;
    /**
     * Created only on the stored-token LinkedIn path and null otherwise, which is why every
     * dismiss call checks for null first.
     */
    private ProgressDialog progressDialog;
    private LinearLayout btnLinkedin;
    private TextView txtLinkedIn;
    private Button btnSolliciteren;
    /**
     * Shows the picked file's name with the derived extension appended.
     */
    private TextView cvFilenameView;

    public SollicitatieActivity() {
        super();
    }

    /**
     * With stored tokens the apply starts at once behind a non-cancelable progress dialog, which
     * showSuccessAlert, showErrorAlert or onTokenFail dismiss. Without tokens LinkedInActivity is
     * opened for a result with the vacancy id. Needs vacature to be set.
     */
    public void startLinkedinApply() {
        if(helper != null && helper.hasTokens()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setTitle(R.string.title_solliciteren_linkedin_progress);
            progressDialog.show();
            helper.startWithToken();
        } else {
            Intent i = new Intent(SollicitatieActivity.this, LinkedInActivity.class);
            i.putExtra(LinkedInActivity.EXTRA_ITEM_ID, vacature.getId());
            startActivityForResult(i, LINKEDIN_JOB_APPLY_RESULT_CODE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleanup
        try {
            // Removes a CV copied during an earlier visit, so the screen starts with no file. Any
            // error here is only printed.
            if(Prefs.getCVFile(this).exists()) {
                Prefs.getCVFile(this).delete();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        TrackerHelper.sendScreenView(this,"Solliciteren");

        setContentView(R.layout.activity_sollicitatie);
        // This activity is both the host and the callback of the helper. LinkedIn tokens are kept
        // in obscured private preferences named after the app-name string.
        helper = new LinkedInHelper(this, null, this, ObscuredSharedPreferences.getPrefs(SollicitatieActivity.this, getString(R.string.lorsaza_app_name), Context.MODE_PRIVATE));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setTitle(R.string.vacancy);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            VacatureDao vacatureDao = DatabaseHelper.getDaoSession(getApplicationContext()).getVacatureDao();
            // A missing key gives 0, which is boxed for the DAO lookup. If no row matches, the
            // else branch below closes the screen.
            Long id = extras.getLong(SollicitatieActivity.EXTRA_VACATURE_ID);
            Vacature vacature = vacatureDao.load(id);

            if (vacature != null) {
                this.vacature = vacature;
                // The helper needs the vacancy and its id before either LinkedIn path can apply
                // for this job.
                helper.setVacature(vacature);
                helper.setItemId(vacature.getId());


                findViewById(R.id.btnFileSelect).setOnClickListener(this);
                cvFilenameView = (TextView) findViewById(R.id.cv_filename);

                btnLinkedin = (LinearLayout) findViewById(R.id.btnUseLinkedIn);
                btnLinkedin.setOnClickListener(this);
                btnLinkedin.setOnLongClickListener(this);

                txtLinkedIn = ((TextView) findViewById(R.id.btnLinkedInText));

                // With tokens already stored, the button reads as a direct LinkedIn apply.
                // onLongClick forgets the tokens and restores the default label.
                if(helper.hasTokens()) {
                    txtLinkedIn.setText(R.string.solliciteren_met_linkedin);
                }

                btnSolliciteren = (Button) findViewById(R.id.btnSolliciteren);
                btnSolliciteren.setOnClickListener(this);

                txtFirstName = (TextView) findViewById(R.id.txtFirstName);
                txtLastName = (TextView) findViewById(R.id.txtLastName);
                txtPhone = (TextView) findViewById(R.id.txtPhone);
                txtEmail = (TextView) findViewById(R.id.txtEmail);
                txtComment = (TextView)findViewById(R.id.txtComments);

                // Prefilling happens before the listeners are attached, so these setText calls do
                // not trigger a save of the same values.
                txtFirstName.setText(Prefs.loadString(Prefs.PREFS_USER_NAME, "", this));
                txtLastName.setText(Prefs.loadString(Prefs.PREFS_USER_SURNAME, "", this));
                txtPhone.setText(Prefs.loadString(Prefs.PREFS_USER_PHONE, "", this));
                txtEmail.setText(Prefs.loadString(Prefs.PREFS_USER_EMAIL, "", this));


                // Each saver writes under the same key its field was prefilled from, so the next
                // visit starts with the latest input.
                txtFirstName.addTextChangedListener(new TextChangeSaver(Prefs.PREFS_USER_NAME, this));
                txtLastName.addTextChangedListener(new TextChangeSaver(Prefs.PREFS_USER_SURNAME, this));
                txtPhone.addTextChangedListener(new TextChangeSaver(Prefs.PREFS_USER_PHONE, this));
                txtEmail.addTextChangedListener(new TextChangeSaver(Prefs.PREFS_USER_EMAIL, this));

                // The event label is title and id joined by a comma, for example "Developer,42".
                TrackerHelper.sendEvent(this,"Scherm open","Sollicitatie",String.format("%1$s,%2$s", vacature.getTitle(), vacature.getId()),0L);

            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rv = false;
        switch (item.getItemId()) {
            // The Up arrow closes the screen without setting a result, just as Back does.
            case android.R.id.home:
                finish();
                rv = true;
                break;
            default:
                rv = super.onOptionsItemSelected(item);
        }
        return rv;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFileSelect: {
                try {
                    // The catch covers devices where no app handles ACTION_GET_CONTENT; the user
                    // then gets a toast instead of a crash.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, "image/*|application/pdf|application/x-pdf|application/acrobat|applications/vnd.pdf|text/pdf|text/x-pdf|application/msword|application/vnd.openxmlformats-officedocument.wordprocessingml.document".split("\\|"));
                    startActivityForResult(intent, FILE_PICK_RESULT_CODE);
                } catch(Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.unsupported_cv_file_select), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.btnSolliciteren:
                // The background apply starts only if validateForms passes.
                validateFormAndSend();
                break;
            case R.id.btnUseLinkedIn: {
                startLinkedinApply();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if(requestCode == FILE_PICK_RESULT_CODE) {
               // A cancelled picker returns null data, and that case is ignored.
               if(data != null && data.getData() != null) {
                   String ext = null;
                   String type = null;
                   Uri uri = data.getData();
                   String fileName = getFileName(uri);

                   // The type carried by the result intent is preferred; otherwise the content
                   // resolver is asked for the URI's type.
                   if(data.getType() != null) {
                       type = data.getType();
                   } else {
                       type = getContentResolver().getType(uri);
                   }
                   MimeTypeMap map = MimeTypeMap.getSingleton();
                   // For example, "application/pdf" maps to "pdf". When the platform map has no
                   // entry, MimeUtils is tried; if both fail, the file is rejected.
                   ext = map.getExtensionFromMimeType(type);

                   if(ext == null) {
                       ext = MimeUtils.guessExtensionFromMimeType(type);
                   }


                   if(ext == null) {
                       Toast.makeText(SollicitatieActivity.this, getString(R.string.unsupported_cv_file_select_filetype_unsupported), Toast.LENGTH_LONG).show();
                   } else {
                       // The extension is stored separately because the copy always goes to the
                       // same file from Prefs.getCVFile, whatever the picked type.
                       Prefs.saveExtension(ext, this);

                       // For example, "pdf" becomes ".pdf", which is appended to the displayed
                       // name below.
                       String txtFileType = "." + ext;

                       InputStream is = getContentResolver().openInputStream(uri);
                       if(is != null) {

                           File outfile = Prefs.getCVFile(this);
                           try {
                               // If creating or copying fails, the partial file is deleted and the
                               // method returns before the label changes, so the label keeps
                               // showing the previous name.
                               outfile.createNewFile();
                               GeneralHelpers.copy(is, outfile);

                           } catch (Exception ex) {
                               outfile.delete();
                               Toast.makeText(SollicitatieActivity.this, getString(R.string.unsupported_cv_file_select_unknownerror2), Toast.LENGTH_LONG).show();
                               return;
                           }
                       } else {
                           Toast.makeText(SollicitatieActivity.this, getString(R.string.unsupported_cv_file_select_unknownerror), Toast.LENGTH_LONG).show();
                           return;
                       }


                       if(fileName != null) {
                           // For example, a provider TITLE of "resume" with type "application/pdf"
                           // shows "resume.pdf". Without a name, the whole URI string is shown
                           // instead.
                           cvFilenameView.setText(fileName + txtFileType);
                       } else {
                           cvFilenameView.setText(uri.toString() + txtFileType);
                       }
                   }
               }
            } else if (requestCode == LINKEDIN_JOB_APPLY_RESULT_CODE) {
                // LinkedInActivity's flag is forwarded as this screen's own result. The screen
                // always answers RESULT_OK and closes, whatever the flag's value.
                boolean jobApplied = data.getBooleanExtra(EXTRA_JOB_APPLIED, false);
                Intent intent = new Intent();
                intent.putExtra(EXTRA_JOB_APPLIED, jobApplied);
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception e) {
            // Any exception while handling either result is only printed, so the screen stays
            // open.
            e.printStackTrace();
        }
    }




    /**
     * Fields are checked in screen order: first name, last name, phone, then email. The first
     * failure sets an error and focus on that field, and later fields are left unchecked. Errors
     * on fields that pass are cleared. Returns true only when every check passes.
     */
    public boolean validateForms() {
        boolean rv = false;
        if(TextUtils.isEmpty(txtFirstName.getText())) {
            txtFirstName.setError(getString(R.string.input_required_name));
            txtFirstName.requestFocus();
        } else {
            txtFirstName.setError(null);
            if(TextUtils.isEmpty(txtLastName.getText())) {
                txtLastName.setError(getString(R.string.input_required_surname));
                txtLastName.requestFocus();
            } else {
                txtLastName.setError(null);
                if(TextUtils.isEmpty(txtPhone.getText())) {
                    txtPhone.setError(getString(R.string.input_required_phonenumber));
                    txtPhone.requestFocus();
                } else {
                    txtPhone.setError(null);

                    // A phone number needs at least four characters, so "123" fails and "1234"
                    // passes.
                    if(txtPhone.getText().length() <= 3) {
                        txtPhone.setError(getString(R.string.input_required_phonenumber_fail));
                        txtPhone.requestFocus();
                    } else {
                        txtPhone.setError(null);

                        if(TextUtils.isEmpty(txtEmail.getText())) {
                            txtEmail.setError(getString(R.string.input_required_email));
                            txtEmail.requestFocus();
                        } else {
                            txtEmail.setError(null);

                            // The "@" and "." checks come before the full Patterns.EMAIL_ADDRESS
                            // match so each gives its own message. For example, "a@b" passes the
                            // "@" check but fails the dot check.
                            if(!txtEmail.getText().toString().contains("@")) {
                                txtEmail.setError(getString(R.string.input_required_email_at));
                                txtEmail.requestFocus();
                            } else {
                                txtEmail.setError(null);
                                if(!txtEmail.getText().toString().contains(".")) {
                                    txtEmail.setError(getString(R.string.input_required_email_dot));
                                    txtEmail.requestFocus();
                                } else {
                                    txtEmail.setError(null);
                                    if(!Patterns.EMAIL_ADDRESS.matcher(txtEmail.getText()).matches()) {
                                        txtEmail.setError(getString(R.string.input_required_email_fail));
                                        txtEmail.requestFocus();
                                    } else {
                                        txtEmail.setError(null);
                                        rv = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return rv;
    }

    public void validateFormAndSend() {
        if(validateForms()) {
            ApplyTask apply = new ApplyTask();
            // Argument order matters: ApplyTask reads first name, last name, phone, email and
            // comment as args[0] to args[4]. The comment may be empty.
            apply.execute(txtFirstName.getText().toString(), txtLastName.getText().toString(), txtPhone.getText().toString(), txtEmail.getText().toString(), txtComment.getText().toString());
        }
    }

    /**
     * Returns null for schemes other than file and content, or when the query returns no row or no
     * TITLE column. For content URIs the name is the MediaStore TITLE column. The caller appends
     * the extension to it.
     */
    public String getFileName(Uri uri) {
        String result = null;
        String scheme = uri.getScheme();
        if (scheme.equals("file")) {
            result = uri.getLastPathSegment();
        }
        else if (scheme.equals("content")) {
            final String[] projection = new String[] {
                    MediaStore.Images.Media.TITLE
            };
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                // A provider without a TITLE column, as many document providers are, gives no name.
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
                // Only the first row is read, which is enough for a single-document URI.
                cursor.moveToFirst();
                if (columnIndex != -1) {
                    result = cursor.getString(columnIndex);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * The manual apply runs off the UI thread, and onPostExecute reports on the UI thread. No
     * progress dialog is shown on this path.
     */
    private class ApplyTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... args) {
            // Passes the "vacatures" type string, the vacancy's id and manual-apply URL, and the
            // five form values in order.
            return LorsazaService.applyJobManual("vacatures", vacature.getId(), vacature.getApplyManualUrl(), args[0], args[1], args[2], args[3], args[4], SollicitatieActivity.this);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A true result logs a form-apply event labelled with the vacancy's title and id, then
            // shows the success dialog; any other result shows the error dialog.
            if(result) {
                // Show success
                TrackerHelper.sendEvent(SollicitatieActivity.this,"Solliciteren","Formulier",String.format("%1$s,%2$s", vacature.getTitle(), vacature.getId()),0L);
                showSuccessAlert();
            } else {
                // Show error
                showErrorAlert();
            }
        }
    }


    private void showErrorAlert() {
        // Closes the LinkedIn progress dialog, if any, before the error dialog. The screen stays
        // open so the user can retry.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        DialogHelper.showDialog(null, SollicitatieActivity.this, getString(R.string.apply_error_title), getString(R.string.apply_error_action), true);
    }

    private void showSuccessAlert() {
        // The screen closes only when OK is pressed in the success dialog. It then returns
        // RESULT_OK with EXTRA_JOB_APPLIED set to true.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        DialogHelper.showDialog(new DialogHelper.DialogCallback() {
            @Override
            public void onDialogOkPressed() {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_JOB_APPLIED, true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, SollicitatieActivity.this, getString(R.string.apply_success_title), getString(R.string.apply_success_action), false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onApplySuccess() {
        // Called by LinkedInHelper after a stored-token apply, sharing the same dialogs as the
        // form path.
        showSuccessAlert();
    }

    @Override
    public void onApplyFail() {
        showErrorAlert();
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onTokenFail() {
        // The stored tokens were rejected: close the progress dialog, forget the tokens, then
        // retry. Once hasTokens reports no tokens, startLinkedinApply opens LinkedInActivity
        // instead.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        helper.removeTokens();
        startLinkedinApply();
    }

    @Override
    public boolean onLongClick(View view) {
        boolean rv = false;
        // A long press on the LinkedIn button forgets the stored tokens and resets its label, so
        // the next tap goes through LinkedInActivity. Returning true consumes the long press.
        if(view == btnLinkedin) {
            helper.removeTokens();
            txtLinkedIn.setText(R.string.candidate_linkedin_button);
            rv = true;
        }
        return rv;
    }
}
