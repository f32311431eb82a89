/*
 * Builds a background task that submits a vote code over HTTPS and reports the outcome as an
 * EasyVoteDoneEvent. createVoteTask reads the voting gateway URL from app_prefs and hands it, the
 * code and a preference key to the task. doTask posts the code as form data through a socket
 * factory from VotingHttpsURLConnectionConfiguration. It then maps the response body to an
 * EasyVoteResult and, for some results, records false in easy_voting_prefs under the given key.
 */
package de.mivoro.esc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import de.mivoro.esc.otto.EasyVoteDoneEvent;
import de.mivoro.esc.otto.EasyVoteDoneEvent.EasyVoteResult;
import de.mivoro.esc.utils.ssl.VotingHttpsURLConnectionConfiguration;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class EasyVoteHelper {
	public static final String TAG = EasyVoteHelper.class.getSimpleName();
	
	public static WorkerManager.FutureRunnable createVoteTask(final Context context, String voteCode, String prefKeyCurrentYearVoted) {
		// The gateway is read when the task is created, not when it runs; an empty value makes new
		// URL fail with MalformedURLException, which ends as an HTTP_REQUEST result.
		SharedPreferences appPrefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
		
		// url for voting
		final String voteUrl = appPrefs.getString("votingGateway", "");
				
		return new WorkerManager.FutureRunnable<String>(voteUrl, voteCode, prefKeyCurrentYearVoted) {
			@Override
			public Object doTask(final String... params) {
				
				EasyVoteDoneEvent easyVoteDoneEvent = new EasyVoteDoneEvent();
				
				try {
					// parameters: uri, vote-code, prefkey
					String voteUrl = params[0];
					// params keep the constructor order: params[0] is the URL, params[1] the vote
					// code and params[2] the preference key.
					String voteCode = params[1];
					String prefKeyCurrentYearVoted = params[2];
				
					// The code is sent unencoded as the single form field ddi; for example, code
					// 1234 becomes ddi=1234.
					String postData = String.format("ddi=%s", voteCode);
					
					// custom ssl configuration 
					SSLSocketFactory factory = VotingHttpsURLConnectionConfiguration.createSslSocketFactory(context);
					
					// get connection
					URL voteURL = new URL(voteUrl);
					HttpsURLConnection voteHttpsURLConnection = (HttpsURLConnection) voteURL.openConnection();
					voteHttpsURLConnection.setSSLSocketFactory(factory);
					
					// set required request data
					voteHttpsURLConnection.setDoOutput(true);
					voteHttpsURLConnection.setDoInput(true);
					voteHttpsURLConnection.setRequestMethod("POST");
					voteHttpsURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					voteHttpsURLConnection.setRequestProperty("charset", "utf-8");
					// Content-Length counts bytes in the default charset while writeBytes sends
					// the low byte of each char, so the two agree only for ASCII codes.
					voteHttpsURLConnection.setRequestProperty("Content-Length", "" + Integer.toString(postData.getBytes().length));
					voteHttpsURLConnection.setUseCaches(false);
					voteHttpsURLConnection.setConnectTimeout(30000);
					voteHttpsURLConnection.setReadTimeout(30000);
	
					// write vote-code+ddi
					{
						DataOutputStream votePostDataOutputStream = new DataOutputStream(voteHttpsURLConnection.getOutputStream());
						// write POST data
						votePostDataOutputStream.writeBytes(postData);
						votePostDataOutputStream.flush();
					}
					
					// get answer
					String responseBody = "";
					
					String responseInfo = String.format("Status Code #%d", voteHttpsURLConnection.getResponseCode());
						
					// For HttpURLConnection, getInputStream throws IOException on an error status,
					// so such responses end in the IOException catch rather than in the checks
					// below.
					BufferedReader voteBufferedReader = new BufferedReader(new InputStreamReader(voteHttpsURLConnection.getInputStream()));
					String line;
					
					while ((line = voteBufferedReader.readLine()) != null) {
						responseBody += line;
					}
					
					voteBufferedReader.close();
					
					// From here the result defaults to HTTP_REQUEST and is replaced only for
					// status 200 with a non-empty body containing a known label; labels are
					// checked in a fixed order and the first one found wins.
					responseInfo = String.format("Status Code #%d; Response Body <%s>", voteHttpsURLConnection.getResponseCode(), responseBody);
													
					// default error result
					easyVoteDoneEvent.result = EasyVoteResult.HTTP_REQUEST;

					// handle response code and response body
					if (voteHttpsURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(responseBody)) {
						// check if a valid vote
						if (responseBody.contains(EasyVoteResult.VALID_VOTE.getLabel())) {
							// valid vote code
							
							easyVoteDoneEvent.result = EasyVoteResult.VALID_VOTE;
						
						} else if (responseBody.contains(EasyVoteResult.INVALID_VOTE.getLabel())) {
							// invalid vote code
							
							easyVoteDoneEvent.result = EasyVoteResult.INVALID_VOTE;
							
						} else if (responseBody.contains(EasyVoteResult.LIMIT_EXCEED.getLabel())) {
							// code already used										
	
							easyVoteDoneEvent.result = EasyVoteResult.LIMIT_EXCEED;
	
							// LIMIT_EXCEED and POSTVOTING both store false under the caller's key;
							// other results leave easy_voting_prefs untouched.
							SharedPreferences easyVoteSharedPreferences = context.getSharedPreferences("easy_voting_prefs", Context.MODE_PRIVATE);
							
							// store false under the given preference key
							easyVoteSharedPreferences.edit().putBoolean(prefKeyCurrentYearVoted, false).commit();
	
						} else if (responseBody.contains(EasyVoteResult.PREVOTING.getLabel())) {
							// prevoting phase						
							easyVoteDoneEvent.result = EasyVoteResult.PREVOTING;
							
						} else if (responseBody.contains(EasyVoteResult.POSTVOTING.getLabel())) {
							// postvoting phase
							easyVoteDoneEvent.result = EasyVoteResult.POSTVOTING;
							
							SharedPreferences easyVoteSharedPreferences = context.getSharedPreferences("easy_voting_prefs", Context.MODE_PRIVATE);
							
							// store false under the given preference key
							
							easyVoteSharedPreferences.edit().putBoolean(prefKeyCurrentYearVoted, false).commit();
							
						} else if (responseBody.contains(EasyVoteResult.SERVER_ERROR.getLabel())) {
							easyVoteDoneEvent.result = EasyVoteResult.SERVER_ERROR;
						}
					}
				} catch (UnrecoverableKeyException e) {
					// Every checked failure, from building the socket factory to reading the
					// response, gives HTTP_REQUEST with the exception message.
					e.printStackTrace();
					easyVoteDoneEvent.result = EasyVoteResult.HTTP_REQUEST;
					easyVoteDoneEvent.message = e.getMessage();
				} catch (KeyManagementException e) {
					e.printStackTrace();
					easyVoteDoneEvent.result = EasyVoteResult.HTTP_REQUEST;
					easyVoteDoneEvent.message = e.getMessage();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
					easyVoteDoneEvent.result = EasyVoteResult.HTTP_REQUEST;
					easyVoteDoneEvent.message = e.getMessage();
				} catch (KeyStoreException e) {
					e.printStackTrace();
					easyVoteDoneEvent.result = EasyVoteResult.HTTP_REQUEST;
					easyVoteDoneEvent.message = e.getMessage();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					easyVoteDoneEvent.result = EasyVoteResult.HTTP_REQUEST;
					easyVoteDoneEvent.message = e.getMessage();
				} catch (IOException e) {
					e.printStackTrace();
					easyVoteDoneEvent.result = EasyVoteResult.HTTP_REQUEST;
					easyVoteDoneEvent.message = e.getMessage();
				}
							
				// message stays unset unless an exception was caught.
				return easyVoteDoneEvent;
			}
		};
	}
}
