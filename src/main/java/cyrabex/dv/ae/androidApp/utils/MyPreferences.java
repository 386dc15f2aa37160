/*
 * Wraps the app's private SharedPreferences file, named by Constants.PREF_NAME, with typed getters
 * and setters that use one key per setting. Each setter opens an editor, writes a single value and
 * calls commit, which writes to disk synchronously on the calling thread. Getters return a fixed
 * default for keys that were never written: false, 0, "", or -1 for the employee id. Instances
 * built from different Contexts read and write the same file.
 */
package cyrabex.dv.ae.androidApp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferences {

    private String prefName = Constants.PREF_NAME;
    private SharedPreferences prefs;
    public Context context;

    public MyPreferences(Context context){
        this.context = context;
        // MODE_PRIVATE limits the file to this app.
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /*
     **Remember Me Status
     * To Maintain User Login Status
     */
    public boolean getRemMe(){
        return prefs.getBoolean("RememberMe", false);
    }
    public void setRemMe(boolean status){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("RememberMe", status);
        // commit finishes the disk write before returning, unlike apply, so a read that follows
        // immediately sees the new value.
        editor.commit();
    }

    public int getLanguage(){
        // Returns 0 when no language has been stored.
        return prefs.getInt("lang",0);
    }
    public void setLanguage(int lang){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("lang", lang);
        editor.commit();
    }

    public boolean getisLanguageSelected(){
        return prefs.getBoolean("langselected",false);
    }
    public void setisLanguageSelected(boolean status){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("langselected", status);
        editor.commit();
    }

    public void setUserName(String username){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("driverUsername", username);
        editor.commit();
    }
    public String getUserName(){
        // Returns "" rather than null when no name has been stored.
        return prefs.getString("driverUsername", "");
    }

    public void setPassword(String password){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("driverPassword", password);
        editor.commit();
    }
    public String getPassword(){
        return prefs.getString("driverPassword", "");
    }

    public void setProfilePicPath(String path){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("profilepic", path);
        editor.commit();
    }
    public String getProfilePicPath(){
        return prefs.getString("profilepic", "");
    }

    public void setEmployeeId(int employeeID){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("employeeid", employeeID);
        editor.commit();
    }
    public int getEmployeeId(){
        // Returns -1 when no id was saved, so callers can tell a missing id apart from any stored
        // non-negative one.
        return prefs.getInt("employeeid", -1);
    }

    public void setToken(String token){
        SharedPreferences.Editor editor = prefs.edit();
        // The token is stored under the key "token"; reading it requires that exact key.
        editor.putString("token", token);
        editor.commit();
    }

    public boolean getLoginState(){
        // The stored key is spelled "logedin"; any other reader of this file must use the same
        // spelling.
        return prefs.getBoolean("logedin", false);
    }
    public void setLoginState(boolean logedin){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("logedin", logedin);
        editor.commit();
    }

    public boolean getwhatsappId(){
        return prefs.getBoolean("whatsappid", false);
    }
    public void setwhatsappId(boolean id){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("whatsappid", id);
        editor.commit();
    }

    public boolean getwhatsappConfig(){
        return prefs.getBoolean("whatsappconfig", false);
    }
    public void setwhatsappConfig(boolean config){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("whatsappconfig", config);
        editor.commit();
    }

    public boolean getStatusTypeConfig(){
        // The key "statuslangconfig" differs from the method name; the key string is what stays on
        // disk.
        return prefs.getBoolean("statuslangconfig", false);
    }
    public void setStatusTypeConfig(boolean type){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("statuslangconfig", type);
        editor.commit();
    }
}
