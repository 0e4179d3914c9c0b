/*
 * Holds process-wide game state in one lazily created instance: balance, cashout totals and times,
 * tokens, game state, player id, and the secret that opens every SecurePreferences store here.
 * Balance and cashout totals persist through SecurePreferences opened with gtsp(), so ufdgh must
 * be called with the secret before any load, save or key method. The message time persists in
 * plain SharedPreferences instead. Balance changes are reported to a server URL built from
 * Sndmntron's first host and endpoint, using background AsyncTasks. fjfdjdll also sends the hashed
 * stored key and saves the replacement key the server returns.
 */
package com.renveto.wallet.trngcn.trn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.renveto.wallet.trngcn.sltmchn.HttpWorker;
import com.renveto.wallet.trngcn.sltmchn.SecurePreferences;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class Playertron{
	
	private static Playertron instance;
	
	/**
	 * subtractMoney keeps this non-negative, but addMoney and setPlayerMoney store whatever
	 * results.
	 */
	private int money = 0;
	private long cashoutTime = 1;
	
	private int gotMoney = 0;
	private int totalCashout = 0;
	/**
	 * Reset to 1 by def_totalcashout, and by loadSettings_ when nothing is stored.
	 */
	private long totalCashoutTime = 1;
	
	/**
	 * Persisted by svs_ and restored by ls_, defaulting to 1.
	 */
	private long ttlMessageTime = 1;
	
	private String tokenOne = "";
	private String tokenTwo = "";
	private String tokenThree = "";

	private String password = "adsddhs";

	private String gameState = "";

	// Secret used to open the secure preferences
	private String secretKey = "";
	
	/**
	 * Becomes the balance in loadSettings when no stored value exists; set through setmfs.
	 */
	private int defaultMoney = 0;
	
	private String playerId = "";
	
	/**
	 * Cached copy of the stored key; get_k always rereads storage and overwrites it.
	 */
	private String key = "";
	/**
	 * An empty string means not yet loaded, and get_kt reads storage only in that case.
	 */
	private String keyTwo = "";
	
	/**
	 * Shared between fjfdjdll's background step and its onPostExecute. The value "1" marks a
	 * failed exchange, and the field is cleared to empty afterwards.
	 */
	String receivedKey = "";


	/**
	 * Emits two lower-case hex digits per byte, padding single digits with a leading zero. For
	 * example, 0x0A gives "0a", and byte -1 gives "ff" because 0xFF & b drops the sign extension.
	 */
	private static String bytesToHexString(byte[] bytes) {
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		for (byte b : bytes) {
			String hex = Integer.toString(0xFF & b, 16);
			if (hex.length() < 2) {
				sb.append("0");
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	// SHA-256 of the UTF-8 bytes as lower-case hex; null on failure
	public String gths_(String password) {
		String ret = null;
		// A null argument causes a NullPointerException, and a missing algorithm or encoding
		// throws a checked exception; both are caught below, so the method returns null.
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(password.getBytes("UTF-8"));
			byte[] hash = digest.digest();
			ret = bytesToHexString(hash);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Created on the first call without locking; every caller, including this class's own
	 * getInstance().gtsp() calls, shares the one instance.
	 */
	public static Playertron getInstance()
	{
		if (instance == null)
		{
			instance = new Playertron();
		}
		return instance;	
	}

	/**
	 * Updates the cache and writes the key under k_n in the k_sdhs store, which is opened with the
	 * secret from gtsp().
	 */
	public void set_k_(String key_, Context context)
	{
		key = key_;
		
		SecurePreferences sp = new SecurePreferences(context, "k_sdhs", Playertron.getInstance().gtsp(), true);
		sp.put("k_n", key);
	}
	
	/**
	 * fjfdjdll treats an empty result from this method as no stored key.
	 */
	public String get_k(Context context)
	{
		SecurePreferences sp = new SecurePreferences(context, "k_sdhs", Playertron.getInstance().gtsp(), true);
		key = sp.getString("k_n");
		
		return key;
	}
	
	public void set_kt_(String keyTwo_, Context context)
	{
		keyTwo = keyTwo_;
		
		SecurePreferences sp = new SecurePreferences(context, "kt_sdhs", Playertron.getInstance().gtsp(), true);
		sp.put("kt_n", keyTwo);
	}
	
	public String get_kt(Context context)
	{
		// Because storage is read only while the cache is empty, a stored empty value is read
		// again on every call.
		if(keyTwo.equals("")){
			SecurePreferences sp = new SecurePreferences(context, "kt_sdhs", Playertron.getInstance().gtsp(), true);
			keyTwo = sp.getString("kt_n");
		}
		
		return keyTwo;
	}
	
	/**
	 * Sets the secret that gtsp() hands to every SecurePreferences store here.
	 */
	public void ufdgh(String secret){
		secretKey = secret;
	}
	
	public void snd(String pid){
		playerId = pid;
	}
	
	public String getnd(){
		return playerId;
	}
	
	public String gtsp(){
		return secretKey;
	}
	
	public int getAllMoney() {
		return money;
	}
	
	public void dsdt(String token)
	{
		tokenOne = token;
	}
	
	public void dsdt3(String token)
	{
		tokenThree = token;
	}
	
	public void s_st(String state)
	{
		gameState = state;
	}
	
	public void spw(String pw)
	{
		password = pw;
	}
	
	public String getdsdt()
	{
		return tokenOne;
	}
	
	public String getdsdt3()
	{
		return tokenThree;
	}
	
	public String gets_st()
	{
		return gameState;
	}
	
	/**
	 * The subtraction is done in float and truncated toward zero, e.g. 10 - 2.5 = 7.5 becomes 7.
	 * Any result below zero is clamped to 0.
	 */
	public void subtractMoney(float subtractMoney)
	{
		money = (int)(money-subtractMoney);

		if(money < 0){
			money = 0;
		}
	}
	
	/**
	 * Adds without clamping, then reports both the amount and the new total through fjfdjdll_tmsm.
	 */
	public void addMoney(int addMoney_, Context context)
	{
		money = money + addMoney_;
		
		fjfdjdll_tmsm(addMoney_, money);
	}
	
	/**
	 * Replaces the balance and sends "playerId,balance" through fjfdjdll, which appends the hashed
	 * stored key.
	 */
	public void setPlayerMoney(int money_, Context context)
	{
		money = money_;
		gotMoney = money;
		
		fjfdjdll(getnd()+","+getAllMoney(), context);
	}
	
	public void settimeofcashout (long time)
	{
		cashoutTime = time;
	}
	
	public long gettimeofcashout ()
	{
		return cashoutTime;
	}
	
	public void setmfs(int money_){
		defaultMoney = money_;
	}
	
	
	// Adds to the running total rather than replacing it
	public void settotalcashout(int money_)
	{
		// For example, calls with 50 and then 30 leave 80; def_totalcashout resets the sum.
		totalCashout = totalCashout + money_;
	}
	
	public long gettotalcashout()
	{
		return totalCashout;
	}
	
	public void settotalcashout_time (long time)
	{
		totalCashoutTime = time;
	}
	
	public long gettotalcashout_time ()
	{
		return totalCashoutTime;
	}
	
	/**
	 * Restores the same defaults that loadSettings_ uses when nothing is stored.
	 */
	public void def_totalcashout()
	{
		totalCashoutTime = 1;
		totalCashout = 0;
	}
	
	/**
	 * Reads ttl_smessagetime from the private msttngs_ file, using 1 when it is absent; svs_
	 * writes the same key.
	 */
	public void ls_(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("msttngs_", Context.MODE_PRIVATE);
		ttlMessageTime = sp.getLong("ttl_smessagetime", 1);
		
		System.out.println("ttl_smessagetime_");
	}
	
	public void svs_(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("msttngs_", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putLong("ttl_smessagetime", ttlMessageTime);
		// commit() writes synchronously on the calling thread; its boolean result is not checked
		// here.
		ed.commit();
	}
	
	public long getttlmtm()
	{
		return ttlMessageTime;
	}
	
	public void setttlmtm(long time)
	{
		ttlMessageTime = time;
	}
	
	/**
	 * An empty stored value gives defaultMoney, so setmfs has to run first to matter. An
	 * unparsable value leaves money unchanged.
	 */
	public void loadSettings(Context context)
	{
		SecurePreferences sp = new SecurePreferences(context, "fdjufbjdbffe", Playertron.getInstance().gtsp(), true);
		String value = sp.getString("fsdffgfggdfg");
		
		if(value.equals("")){
			money = defaultMoney;
		}else{
			try{
	            money = Integer.parseInt(value);
			}catch(NumberFormatException e){
	            System.out.println("NumberFormatException: " + e.getMessage());
	        }
		}
	}

	/**
	 * The balance is stored as a decimal string; loadSettings reads back only fsdffgfggdfg, and
	 * the multiplied values are written alongside it.
	 */
	public void saveSettings(Context context)
	{
		SecurePreferences sp = new SecurePreferences(context, "fdjufbjdbffe", Playertron.getInstance().gtsp(), true);
		sp.put("fsdffgfggdfg", ""+money);
		sp.put("fefefegr", ""+(money*2));
		sp.put("grgegfge", ""+(money*3));

	}
	
	/**
	 * Each value falls back on its own: an empty value restores the default (1 for the time, 0 for
	 * the total), and an unparsable one keeps the current field.
	 */
	public void loadSettings_(Context context)
	{
		SecurePreferences sp = new SecurePreferences(context, "fjdhfvdghnjkcfdh", Playertron.getInstance().gtsp(), true);
		String value = sp.getString("trfjbfj");
		String value2 = sp.getString("dsfdfsdsf");
		
		if(value.equals("")){
			totalCashoutTime = 1;
		}else{
			try{
	            long value_ = Long.parseLong(value);

	            totalCashoutTime = value_;
	            System.out.println("value_ = "+value_);
			}catch(NumberFormatException e){
	            System.out.println("NumberFormatException: " + e.getMessage());
	        }
		}
		
		if(value2.equals("")){
			totalCashout = 0;
		}else{
			try{
	            int value_ = Integer.parseInt(value2);

	            totalCashout = value_;
	            System.out.println("value_2 = "+value_);
			}catch(NumberFormatException e){
	            System.out.println("NumberFormatException: " + e.getMessage());
	        }
		}
	}

	/**
	 * loadSettings_ reads back only trfjbfj and dsfdfsdsf.
	 */
	public void saveSettings_(Context context)
	{
		SecurePreferences sp = new SecurePreferences(context, "fjdhfvdghnjkcfdh", Playertron.getInstance().gtsp(), true);
		sp.put("trfjbfj", ""+totalCashoutTime);
		sp.put("dsfdfsdsf", ""+totalCashout);
		sp.put("fddsfd4434", ""+(totalCashout*2));
		sp.put("fdfd45gf", ""+(totalCashout*4));
		sp.put("grgr454grt", ""+(totalCashout*2));
		sp.put("htgjykjfg", ""+totalCashout);
		sp.put("rthythyhjyy", ""+(totalCashout*13));

	}
	
	/**
	 * Fires a background GET that reports "playerId,amount" under sdtswthdrwts; the response body
	 * is never read and nothing reaches the UI.
	 */
	public void fjfdjdll_tpts(int money_)
	{
		System.out.println("done4_");
		
		// Built on the calling thread, so the task sends the id and amount as they were at call
		// time.
		final String query = getnd()+","+money_;
    	
        AsyncTask<Void, Void, Void> sendCashoutReport = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
            	HttpWorker http = new HttpWorker();
                
                // Only the first host in Sndmntron's list is used, and the query is appended
                // without URL encoding, so the commas are sent as they are.
                final String mainHost = Sndmntron.getInstance().scnjgsnms()[0];
                final String routerEndPoint = Sndmntron.getInstance().gtsfkd(); 
                final String completeUrl = "https://" + mainHost + "/" + routerEndPoint + "?sdtswthdrwts="+query;
                http.xcthttpht(completeUrl);
                return null;
                
            }
        };

        sendCashoutReport.execute();
	}
	
	/**
	 * Follows the same pattern under sdtstimesm with "playerId,total,amount"; for example, id p1
	 * with total 120 after adding 20 sends p1,120,20.
	 */
	public void fjfdjdll_tmsm(int money_, int total)
	{
		final String query = getnd()+","+total+","+money_;
    	
        AsyncTask<Void, Void, Void> sendMoneyUpdate = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
            	HttpWorker http = new HttpWorker();
                
                final String mainHost = Sndmntron.getInstance().scnjgsnms()[0];
                final String routerEndPoint = Sndmntron.getInstance().gtsfkd(); 
                final String completeUrl = "https://" + mainHost + "/" + routerEndPoint + "?sdtstimesm="+query;
                http.xcthttpht(completeUrl);
                return null;
                
            }
        };

        sendMoneyUpdate.execute();
	}
	
	// Sends the query with the hashed stored key; stores the key returned by the server
	public void fjfdjdll(String query, final Context context)
	{
		// Nothing is sent when no key is stored.
		String ds = get_k(context);
		
		if(!ds.equals("")){
			// The query becomes, for example, "p1,300," followed by 64 hex characters, the SHA-256
			// of the stored key.
			ds = gths_(ds);
			ds = query + "," + ds;
		
			final String query_ = ds;
	    
	        AsyncTask<Void, Void, Void> syncWithServer = new AsyncTask<Void, Void, Void>() {
	            @Override
	            protected Void doInBackground(Void... arg0) {
	                try {
	                    HttpWorker http = new HttpWorker();
	                    
	                    final String mainHost = Sndmntron.getInstance().scnjgsnms()[0];
	                    final String routerEndPoint = Sndmntron.getInstance().gtsfkd();
	                    final String completeUrl = "https://" + mainHost + "/" + routerEndPoint + "?sdts="+query_;
	                                    
	                    final JSONObject response = http.getJSONFromUrl(completeUrl);
	                    // getString throws JSONException when k_ is absent, and that is handled
	                    // below as a failure. A returned value of "1" is also treated as failure
	                    // and leaves the stored key unchanged.
	                    receivedKey = response.getString("k_");
	    					
	    					if(!receivedKey.equals("1")){
	    						// The new key goes to storage from the background thread.
	    						Playertron.getInstance().set_k_(receivedKey, context);
	    					}else{
	    						System.out.println("k3_ftr:Something goes wrong");
	    					}
	    					
	                } catch (JSONException e) {
	                	System.out.println("svdtdb3");
	                	// Marks the failure so onPostExecute can report it.
	                	receivedKey = "1";
	                }
	                
	                return null;
	            }
	            
	            @Override
	            protected void onPostExecute(Void result) {
	            	// onPostExecute runs on the main thread, which is why the toast is shown here
	            	// and not in doInBackground.
	            	if (receivedKey.equals("1")) {
						Toast.makeText(context, "Something goes wrong, Try it later", Toast.LENGTH_LONG).show();
					}
					
					// Cleared so the next exchange starts from empty.
					receivedKey = "";
	        	}
	        };
	        
	        syncWithServer.execute();
		}
	}
}
