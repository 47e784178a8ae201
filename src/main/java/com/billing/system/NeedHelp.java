/*
 * Provides a searchable help screen that loads an FAQ text file from app storage, downloading it
 * first if needed, then parses it into entries and tags and ranks those entries against typed or
 * spoken queries. A query is lowercased, reduced to letters and spaces, cleared of filler words,
 * split into words and widened with synonym groups. addFAQTags and addTagsFromContent then feed
 * scores through addFEntry into faqEntrySelections, which an adapter shows in the list. Each
 * no-match search and each helpful or not-helpful answer is appended to debugArray, and
 * sendFeedback posts all of them in one request when the screen is left. processHelpDocument must
 * fill faqEntries and faqTags before a search can match anything, and after a first download that
 * happens only once the background task completes.
 */
package com.billing.system;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billing.system.adapters.FAQAdapter;
import com.billing.system.background.CheckNetwork;
import com.billing.system.background.FAQEntrySelections;
import com.billing.system.background.MyDialog;
import com.billing.system.background.ServerConnection;
import com.billing.system.helpers.MyAppHelper;
import com.billing.system.helpers.MyHelper;
import com.splunk.mint.Mint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all search state per screen instance: the parsed manual, the current ranked selections and
 * the feedback records built up while the screen is open.
 */
public class NeedHelp extends AppCompatActivity {

    /**
     * Static, so every instance shares it; onCreate reassigns it, and it holds the downloaded flag
     * and the manual version read and written here.
     */
    private static SharedPreferences pref;
    Button btnHelpfulNo,btnHelpfulYes;
    TextView txtWasHelpful;
    LinearLayout lloutWasHelpfulFeedback;

    private AppCompatImageView btn_send;
    private AppCompatImageView imgClear;
    private AutoCompleteTextView et_content;
    private RecyclerView recyclerView;

    /**
     * Request code passed to startActivityForResult for speech input and checked again in
     * onActivityResult.
     */
    int reqCodeMIC=0;
    /**
     * False makes the send button start voice input, true makes it run a text search;
     * contentWatcher sets it whenever the field's text changes.
     */
    boolean btnSendType=false;
    /**
     * Set by the download task once its attempt ends, whether or not it succeeded, so later calls
     * in this instance do not start another download.
     */
    boolean downloadAttempted=false;
    /**
     * Whitelist for removeUnncessaryCharacters; the leading space keeps word boundaries, while
     * digits and punctuation are dropped.
     */
    String allowedChars=" ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    /**
     * Status codes stored as strings under the status key of each feedback record: no match,
     * answered not helpful, answered helpful.
     */
    int TypeNoRecords=0;
    int TypeNotHelpful=1;
    int TypeHelpful=2;

    /**
     * Gains one JSON record per event while the screen is open; sendFeedback posts it only when it
     * is non-empty.
     */
    JSONArray debugArray;
    String jsQuery="query";
    String jsResults="results";
    String jsStatus="status";

    /**
     * Ranked results, cleared at the start of every search; faqEntries and faqTags hold the parsed
     * manual and are only appended to.
     */
    ArrayList<FAQEntrySelections>faqEntrySelections;
    ArrayList<FAQEntry>faqEntries;
    ArrayList<FAQTags>faqTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.need_help);

        pref= PreferenceManager.getDefaultSharedPreferences(NeedHelp.this);
        debugArray=new JSONArray();
        faqEntrySelections=new ArrayList<>();
        faqEntries=new ArrayList<>();
        faqTags=new ArrayList<>();
        faqEntrySelections=new ArrayList<>();
        txtWasHelpful=(TextView)findViewById(R.id.txtWasHelpful);
        btnHelpfulNo=(Button)findViewById(R.id.btnHelpfulNo);
        btnHelpfulYes=(Button)findViewById(R.id.btnHelpfulYes);
        lloutWasHelpfulFeedback=(LinearLayout) findViewById(R.id.lloutWasHelpfulFeedback);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);

        TextView txtCustomDialogTitle=(TextView)findViewById(R.id.txtCustomDialogTitle);
        txtCustomDialogTitle.setText(getString(R.string.need_help)+"?");

        et_content= (AutoCompleteTextView) findViewById(R.id.etSearch);

        btn_send = (AppCompatImageView) findViewById(R.id.btn_send);
        imgClear = (AppCompatImageView) findViewById(R.id.imgClear);

        // The watcher keeps the send button's icon and btnSendType in step with whether the field
        // holds non-blank text.
        et_content.addTextChangedListener(contentWatcher);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(btnSendType)searchHelpManual();
                else voiceSearch();
            }
        });

        // Parses the manual now if an earlier download succeeded; otherwise it may start a
        // download, and the lists stay empty until that finishes.
        setHelpManual();

        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_content.setText("");
            }
        });

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules the close, so sendFeedback still runs afterwards and its
                // thread posts the collected records.
                finish();
                sendFeedback();
            }
        });
        findViewById(R.id.imgChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NeedHelp.this,OnlineSupport.class));
            }
        });
        btnHelpfulNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtWasHelpful.setText(getString(R.string.thankyou_for_feedback));
                btnHelpfulNo.setVisibility(View.GONE);
                btnHelpfulYes.setVisibility(View.GONE);
                String query=et_content.getText().toString();
                // The buttons are hidden even when the field is blank, but nothing is recorded
                // then.
                if(query.trim().length()==0)return;
                // Top five result questions joined by a separator token
                String results="";
                for(int i=0;i<faqEntrySelections.size();i++){
                    if(i==0)results=faqEntrySelections.get(i).question;
                    else if(i<5)results+="tH5d6Bf"+faqEntrySelections.get(i).question;
                }
                JSONObject jsQueryResponse=new JSONObject();
                try {
                    // Stores the raw field text, while the no-match record in searchHelpManual
                    // stores the cleaned query.
                    jsQueryResponse.put(jsStatus,""+TypeNotHelpful);
                    jsQueryResponse.put(jsQuery,query);
                    jsQueryResponse.put(jsResults,results);
                    debugArray.put(jsQueryResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
        btnHelpfulYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtWasHelpful.setText(getString(R.string.thankyou_for_feedback));
                btnHelpfulNo.setVisibility(View.GONE);
                btnHelpfulYes.setVisibility(View.GONE);
                String query=et_content.getText().toString();
                if(query.trim().length()==0)return;
                String results="";
                for(int i=0;i<faqEntrySelections.size();i++){
                    if(i==0)results=faqEntrySelections.get(i).question;
                    else if(i<5)results+="tH5d6Bf"+faqEntrySelections.get(i).question;
                }
                JSONObject jsQueryResponse=new JSONObject();
                try {
                    jsQueryResponse.put(jsStatus,""+TypeHelpful);
                    jsQueryResponse.put(jsQuery,query);
                    jsQueryResponse.put(jsResults,results);
                    debugArray.put(jsQueryResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Starts an error-tracking session only when the app helper reports that tracking is
        // enabled.
        if(MyAppHelper.isErrorTrackingEnabled())Mint.initAndStartSession(this.getApplication(), "YOUR_MINT_APP_KEY");
    }
    /**
     * Builds the payload with an auth value, every collected record and the device id, then posts
     * it on a new thread because network calls may not run on the main thread. With no records, no
     * thread starts. The records are not cleared after posting.
     */
    private void sendFeedback(){
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject posObject=new JSONObject();
                try {
                    posObject.put("auth","YOUR_AUTH_KEY");
                    posObject.put("data",debugArray);
                    posObject.put("deviceid", MyHelper.getDeviceId(NeedHelp.this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The thread keeps a reference to this activity as the post context, even after
                // finish has been called.
                new ServerConnection().postJSON(NeedHelp.this,"https://www.billing-support.example/myfiles/billingapp/tracking/help_feedback.php",posObject.toString());
            }
        });
        if(debugArray.length()>0) thread.start();

    }
    /**
     * Shows the feedback row again with both buttons, undoing what the Yes and No handlers hid, so
     * every search with results can be rated.
     */
    private void resetFeedbackOptions(){
        lloutWasHelpfulFeedback.setVisibility(View.VISIBLE);
        txtWasHelpful.setText(getString(R.string.was_this_helpful));
        btnHelpfulNo.setVisibility(View.VISIBLE);
        btnHelpfulYes.setVisibility(View.VISIBLE);
    }
    /**
     * Returns each input word followed by the other members of every group that contains it,
     * keeping input order. Matching is exact equality. Duplicates are kept: 'set' belongs to two
     * groups, so it gives groups, sets, add and use, and any word that appears twice is scored
     * twice later.
     */
    private ArrayList<String>synonyms(ArrayList<String>wordsList){
        ArrayList<String>theWords=new ArrayList<>();

        ArrayList<String[]>wordsSynonyms=new ArrayList<>();
        wordsSynonyms.add(new String[]{"register","registration"});
        wordsSynonyms.add(new String[]{"category","categories"});
        wordsSynonyms.add(new String[]{"user","waiter","users","waiters"});
        wordsSynonyms.add(new String[]{"login","log in","signin","sign in"});
        wordsSynonyms.add(new String[]{"product","products","item","items","service","services"});
        wordsSynonyms.add(new String[]{"group","groups","set","sets"});
        wordsSynonyms.add(new String[]{"stock","inventory"});
        wordsSynonyms.add(new String[]{"set","add","use"});
        wordsSynonyms.add(new String[]{"delete","remove","clear"});
        wordsSynonyms.add(new String[]{"price","rate"});
        wordsSynonyms.add(new String[]{"modify","change"});
        wordsSynonyms.add(new String[]{"excel","csv"});
        wordsSynonyms.add(new String[]{"web","collect","collection","remote"});
        wordsSynonyms.add(new String[]{"barcode","bar code","qr","scan"});
        wordsSynonyms.add(new String[]{"gst","taxes","tax","vat","tin","cgst","sgst","igst"});
        wordsSynonyms.add(new String[]{"codepage","code page"});

        wordsSynonyms.add(new String[]{"send", "share","whatsapp"});
        wordsSynonyms.add(new String[]{"bill", "bills", "invoice","invoices"});

        for(int w=0;w<wordsList.size();w++){
            String currentWord=wordsList.get(w);
            theWords.add(currentWord);
            for(int s=0;s<wordsSynonyms.size();s++){
                String[]synonyms=wordsSynonyms.get(s);
                if(Arrays.asList(synonyms).contains(currentWord)){
                    for(int sw=0;sw<synonyms.length;sw++){
                        if(!synonyms[sw].equals(currentWord))theWords.add(synonyms[sw]);
                    }
                }
            }
        }

        return theWords;
    }
    /**
     * Runs the whole text search. Example: 'How to delete GST bill?' becomes 'how to delete gst
     * bill' after lowercasing and character filtering, then 'delete gst bill' after filler
     * removal. That gives the words delete, gst and bill, and synonyms adds remove, clear, taxes,
     * tax, vat, tin, cgst, sgst, igst, bills, invoice and invoices before scoring.
     */
    private void searchHelpManual(){
        // Cleared first so scores from the previous query do not carry into this one.
        faqEntrySelections.clear();

        String query=et_content.getText().toString();


        if(query.trim().length()==0)return;

        query=query.toLowerCase(Locale.ENGLISH);
        query=removeUnncessaryCharacters(query);
        query=removeUnncessaryWords(query);

        ArrayList<String>theWords=new ArrayList<>();
        // A query without spaces is kept only if it is longer than one character. With spaces,
        // empty pieces left by repeated spaces are skipped, but one-letter words are kept.
        if(query.contains(" ")){
            String[]words=query.split(" ");
            for(int i=0;i<words.length;i++){
                if(words[i].length()>0)theWords.add(words[i]);
            }
        }
        else if(query.length()>1){
            theWords.add(query);
        }
        theWords=synonyms(theWords);
        // Both passes add to the same per-entry scores in faqEntrySelections, and the list is
        // re-sorted after each addition.
        addFAQTags(theWords);
        addTagsFromContent(theWords);

        // A new adapter is built on each search over the same list object, so the list shows the
        // final sorted order.
        FAQAdapter adapter=new FAQAdapter(NeedHelp.this,faqEntrySelections);
        recyclerView.setLayoutManager(new LinearLayoutManager(NeedHelp.this));
        recyclerView.setAdapter(adapter);

        // With no match, the cleaned query is logged with the no-records status and the feedback
        // row is hidden; otherwise the row is reset for a new rating.
        if(faqEntrySelections.size()==0){
            JSONObject jsQueryResponse=new JSONObject();
            try {
                jsQueryResponse.put(jsStatus,""+TypeNoRecords);
                jsQueryResponse.put(jsQuery,query);
                debugArray.put(jsQueryResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            lloutWasHelpfulFeedback.setVisibility(View.GONE);
        }
        else resetFeedbackOptions();
    }
    /**
     * For each word, scores every entry by where the word appears as a substring: in both question
     * and answer adds 3, in the question only adds 2, in the answer only adds 1. Substring
     * matching means 'tax' also matches text containing 'taxes'.
     */
    private void addTagsFromContent(ArrayList<String> words){
        for(int i=0;i<words.size();i++){
            String word=words.get(i);
            for(int j=0;j<faqEntries.size();j++){
                String question=faqEntries.get(j).question;
                String answer=faqEntries.get(j).answer;
                if(question.contains(word) && answer.contains(word))addFEntry(faqEntries.get(j).id,3);
                else if(question.contains(word))addFEntry(faqEntries.get(j).id,2);
                else if(answer.contains(word))addFEntry(faqEntries.get(j).id,1);
            }
        }
    }
    /**
     * An id seen for the first time enters at a count of 3 whatever val is; a known id gets val
     * added, and its element is replaced with a new object. Example: a tag hit inserts an entry at
     * 3, then a word found only in its question raises it to 5. Ids missing from faqEntries are
     * ignored.
     */
    private void addFEntry(int id,int val){

        boolean found=false;
        for(int i=0;i<faqEntrySelections.size();i++){
            if(faqEntrySelections.get(i).id==id){
                found=true;
                int count=faqEntrySelections.get(i).count;
                FAQEntrySelections FAQEntrySelection=new FAQEntrySelections(id,faqEntrySelections.get(i).question,faqEntrySelections.get(i).answer,count+val);
                faqEntrySelections.set(i,FAQEntrySelection);
                break;
            }
        }
        if(!found){
            for(int i=0;i<faqEntries.size();i++){
                if(id==faqEntries.get(i).id){
                    faqEntrySelections.add(new FAQEntrySelections(id,faqEntries.get(i).question,faqEntries.get(i).answer,3));
                    break;
                }
            }
        }
        // Highest score first
        Collections.sort(faqEntrySelections, new Comparator<FAQEntrySelections>() {
            @Override
            public int compare(final FAQEntrySelections object1, final FAQEntrySelections object2) {
                // A positive result when object2 scores higher puts it first; ties keep their
                // current order because Collections.sort is stable.
                return object2.count-object1.count;
            }
        });
    }
    /**
     * Compares each word for exact equality with the lowercased tag names; every matching tag adds
     * to its entry, so an entry with two matching tags gets both.
     */
    private void addFAQTags(ArrayList<String> words){
        for(int i=0;i<words.size();i++){
            String word=words.get(i);
            for(int j=0;j<faqTags.size();j++){
                if (word.equals(faqTags.get(j).name))addFEntry(faqTags.get(j).id,3);
            }
        }
    }
    /**
     * Removes newlines and tabs, then every character not in allowedChars. Example: 'gst 18%?'
     * becomes 'gst ', because the digits, the percent sign and the question mark are each
     * collected once and then replaced everywhere in the string.
     */
    private String removeUnncessaryCharacters(String query){
        query=query.replaceAll("\n","");
        query=query.replaceAll("\t","");
        ArrayList<String>unwantedChars=new ArrayList<>();
        for(int i=0;i<query.length();i++){
            String currentChar=""+query.charAt(i);
            if(!allowedChars.contains(currentChar)){
                if(!unwantedChars.contains(currentChar))unwantedChars.add(currentChar);
            }
        }
        for(int i=0;i<unwantedChars.size();i++){
            query=query.replace(unwantedChars.get(i),"");
        }

        return query;
    }
    /**
     * Removes each listed word together with the space after it, then together with the space
     * before it. A lone filler word with no space next to it is kept, so a query of just 'how'
     * stays 'how'.
     */
    private String removeUnncessaryWords(String query){
        ArrayList<String>unwantedWords=new ArrayList<>();
        unwantedWords.add("i");
        unwantedWords.add("we");
        unwantedWords.add("how");
        unwantedWords.add("if");
        unwantedWords.add("for");
        unwantedWords.add("only");
        unwantedWords.add("just");
        unwantedWords.add("here");
        unwantedWords.add("where");
        unwantedWords.add("when");
        unwantedWords.add("why");

        unwantedWords.add("so");
        unwantedWords.add("yes");
        unwantedWords.add("no");
        unwantedWords.add("will");
        unwantedWords.add("do");
        unwantedWords.add("to");
        for(int i=0;i<unwantedWords.size();i++){
            String currentWord=unwantedWords.get(i);
            if(query.contains(unwantedWords.get(i))){
                query=query.replaceAll(currentWord+" ","").replaceAll(" "+currentWord,"");
            }
        }
        return query;
    }
    /**
     * Parses the stored manual when the downloaded flag is set; otherwise it downloads the manual
     * if a network is available, or shows a no-internet toast if not.
     */
    private void setHelpManual(){
        boolean result=pref.getBoolean("helpmanualdownload",false);
        if(result)processHelpDocument();
        else {
            boolean networkStatus=new CheckNetwork(this).isConnected();
            if(!networkStatus)MyDialog.showLongToast(this,getString(R.string.no_internet));
            else{
                if(!downloadAttempted)new DownloadHelpDocument("https://www.billing-support.example/myfiles/billingapp/tracking/faq_en.txt").execute();
            }
        }
    }
    /**
     * Reads faqen.txt in full and splits it into records on the marker '<0><'. The first piece
     * holds the version, which is saved to preferences once 'v' is removed. Each later piece has
     * the form 'id>question<-1>answer<-2>tags', where the tags part is optional and comma
     * separated. A record is dropped, with its tags, if it lacks a positive numeric id, a question
     * or an answer.
     */
    private void processHelpDocument(){
        File file = new File(getFilesDir(), "faqen.txt");
        if (file.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));

                String line;
                String strBuilder="";
                while ((line = br.readLine()) != null)strBuilder+="\n"+line;
                br.close();

                // Layout: version<0><id>question<-1>answer<-2>tags<0><...
                if(strBuilder.contains("<0><")){
                    String[]splitV=strBuilder.split("<0><");

                    if(splitV[0].contains("v")){
                        String vrsN=splitV[0].replace("v","");
                        // commit writes synchronously, so the version is stored before parsing
                        // continues.
                        if(vrsN.length()>0)pref.edit().putString("helpmanualversion",vrsN).commit();
                    }

                    Log.v("NeedHelpFAQ",splitV.length+" split.length");
                    for(int i=1;i<splitV.length;i++){
                        String strFaq=splitV[i];

                        if(strFaq.contains("Retail"))Log.v("NeedHelpFAQ",strFaq);

                        if(strFaq.contains("<-1>")){
                            // The -1 limit keeps trailing empty pieces, so a record that ends at
                            // '<-1>' still has an empty answer at index 1.
                            String[]splitQuestion=strFaq.split("<-1>",-1);
                            String strQrSection=splitQuestion[0];
                            String strAnsSection=splitQuestion[1];
                            int qrid=0;
                            String questionText="";
                            String answerText="";
                            String tagsText="";
                            if(strQrSection.contains(">")){
                                String[]splitQS=strQrSection.split(">");
                                questionText=splitQS[1];
                                // A non-numeric id leaves qrid at 0, which fails the check below.
                                if(MyHelper.isValueInteger(splitQS[0]))qrid=Integer.parseInt(splitQS[0]);
                            }
                            if(strAnsSection.contains("<-2>")){
                                String[]splitAndT=strAnsSection.split("<-2>",-1);
                                answerText=splitAndT[0];
                                tagsText=splitAndT[1];
                            }
                            else answerText=strAnsSection;

                            if(answerText.contains("Retail"))Log.v("NeedHelpFAQ",answerText);

                            if(qrid>0 && questionText.trim().length()>0 && answerText.trim().length()>0){
                                faqEntries.add(new FAQEntry(qrid,questionText,answerText));
                                if(tagsText.trim().length()!=0){
                                    if(tagsText.contains(","))
                                    {
                                        String[]eachTag=tagsText.split(",");
                                        for(int w=0;w<eachTag.length;w++)
                                        {
                                            // Tags are lowercased so they can equal the lowercased
                                            // query words compared in addFAQTags.
                                            faqTags.add(new FAQTags(qrid, eachTag[w].toLowerCase(Locale.ENGLISH)));
                                        }
                                    }
                                    else
                                    {
                                        faqTags.add( new FAQTags(qrid, tagsText.toLowerCase(Locale.ENGLISH)));
                                    }

                                }
                            }

                        }

                    }
                }
            } catch (IOException e) {
            }
        }
        else{
            // A missing file triggers the download once per instance, and on success the task
            // calls this method again.
            if(!downloadAttempted)new DownloadHelpDocument("https://www.billing-support.example/myfiles/billingapp/tracking/faq_en.txt").execute();
        }
    }
    /**
     * Copies the response body into the private file faqen.txt in 1 KB chunks, replacing any
     * earlier copy. Returns true only after the whole stream is written, and false on any
     * exception. Called from the download task's background thread.
     */
    boolean downloadFile(String FileURL){
        HttpURLConnection connection = null;
        FileOutputStream f = null;
        InputStream in = null;
        try {
            URL url = new URL(FileURL);
            connection  = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            connection.connect();

            f = openFileOutput("faqen.txt", Context.MODE_PRIVATE);
            in = connection.getInputStream();

            byte[] buffer = new byte[1024];
            int len1 = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ( (len1 = in.read(buffer)) > 0 ) {
                f.write(buffer,0, len1);
            }
            f.close();
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (final IOException e) {
            e.printStackTrace();
            return false;
        }catch (Exception e){
            return false;
        } finally {
            try { if(in!=null)in.close(); } catch (IOException e) { e.printStackTrace(); }
            try { if(f!=null)f.close(); } catch (IOException e) { e.printStackTrace(); }
            if(connection!=null)connection.disconnect();
        }
    }
    /**
     * Runs downloadFile off the main thread; onPostExecute runs back on the main thread, sets the
     * downloaded flag and parses the file so the FAQ lists are filled.
     */
    private class DownloadHelpDocument extends AsyncTask<String,Void,String> {

        String filePath="";
        boolean status=false;

        public DownloadHelpDocument(String URL){
            filePath=URL;
        }
        @Override
        protected void onPreExecute(){}
        @Override
        protected String doInBackground(String... arg0) {
            status=downloadFile(filePath);
            downloadAttempted=true;
            return null;
        }
        @Override
        protected void onPostExecute(String strFromDoInBg) {
            if(status){
                // Once this flag is set, setHelpManual parses the stored file on later visits
                // without downloading again.
                pref.edit().putBoolean("helpmanualdownload",true).commit();
                processHelpDocument();
            }
        }
        @Override
        protected void onProgressUpdate(Void... values) {}
    }

    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
            // Text of only spaces counts as blank and switches the button to microphone mode.
            if (s.toString().trim().length() == 0) {
                btn_send.setImageResource(R.drawable.ic_mic);
                btnSendType=false;
            } else {
                btn_send.setImageResource(R.drawable.ic_search);
                btnSendType=true;
            }
        }
    };

    /**
     * Starts the system speech recognizer; if no activity can handle it, a toast is shown instead.
     */
    private void voiceSearch() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "free_form");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "");

        try {
            startActivityForResult(intent, reqCodeMIC);

        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(), "Sorry your device not supported", Toast.LENGTH_SHORT).show();
        }
    }
    @Override protected void onActivityResult(int request_code, int result_code,Intent data) {
        super.onActivityResult(request_code, result_code, data);
        // Handles only the microphone request, and only when it completed successfully.
        if(request_code==reqCodeMIC && result_code == RESULT_OK) {
            ArrayList<String> thisResponse = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            speech2TextListing(thisResponse,0);
        }
    }
    /**
     * Shows the recognized alternatives in a dialog, each with its first letter capitalized.
     * Picking one fills the search field, which through the watcher also switches the button to
     * search mode, and then runs the search.
     */
    private void speech2TextListing(final ArrayList
                                            responses, int selectedIndex){
        if(responses.size()>0){
            final Dialog dialog=new Dialog(NeedHelp.this);

            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.menulisting);

            TextView dialogueTitle=(TextView)dialog.findViewById(R.id.txtMenuTitle);
            dialogueTitle.setText(getString(R.string.select));

            final ArrayList<String>menuItems=new ArrayList<>();
            for(int i=0;i<responses.size();i++){
                String thisItem=responses.get(i).toString();
                thisItem=thisItem.substring(0,1).toUpperCase()+thisItem.substring(1);
                menuItems.add(thisItem);
            }
            ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(this, R.layout.menuitems, R.id.item, menuItems);
            ListView menuListView;

            if(menuItems.size()==0)MyDialog.showLongToast(NeedHelp.this,getString(R.string.no_entries_found));
            else dialog.show();

            menuListView=(ListView)dialog.findViewById(R.id.menuListView);
            menuListView.setAdapter(arrayAdapter);
            menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, final android.view.View view, int i, long l) {
                    dialog.dismiss();
                    String selection=menuItems.get(i);

                    et_content.setText(selection);
                    searchHelpManual();

                }
            });
        }
        else if(!responses.isEmpty()){
            et_content.setText(responses.get(0).toString());
            searchHelpManual();
        }

    }
    /**
     * Parsed FAQ record; its id links it to FAQTags and to the scored FAQEntrySelections.
     */
    public class FAQEntry {
        public int id;
        public String question;
        public String answer;


        public FAQEntry(int id, String question, String answer) {
            this.id = id;
            this.question = question;
            this.answer = answer;

        }

    }
    /**
     * Links a lowercase tag to the FAQ entry id that a matching word raises.
     */
    public class FAQTags {
        public int id;
        public String name;


        public FAQTags(int id, String name) {
            this.id = id;
            this.name = name;
        }

    }
    /**
     * Needs the focused view's window token; when no view has focus it does nothing.
     */
    private void hideKeyboard(){
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * Same exit path as the back icon: close the screen, then post the collected feedback.
     */
    @Override
    public void onBackPressed() {
        finish();
        sendFeedback();
    }
}
