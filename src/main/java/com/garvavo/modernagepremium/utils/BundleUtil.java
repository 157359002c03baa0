/*
 * Builds Android Bundles by chaining setter calls that record values under fixed string keys, then
 * get() copies them all into a new Bundle. The static helpers work on the receiving side: they
 * look up those same keys in a Bundle and apply the value to a text view, image view or button,
 * and leave the view unchanged when a key is absent. Key strings must match between each setter
 * and its reader, so renaming one side breaks the pairing.
 */
package com.garvavo.modernagepremium.utils;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.collection.ArrayMap;

import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.widgets.OpenSansButton;

import java.io.Serializable;
import java.util.Map;

public class BundleUtil {

    /**
     * Holds the pending entries; calling a setter twice, or two setters sharing a key, keeps only
     * the last value.
     */
    private ArrayMap<String, Object > param = new ArrayMap<>();

    /**
     * For get country id
     */

    public BundleUtil id(int countryId){
        // Read back by getCountyId.
        param.put("countryId", countryId);
        return this;
    }

    public static int getCountyId(Bundle extras) {
        // Returns -1 when the key is missing, so callers can tell that no id was supplied.
        return extras.getInt("countryId", -1);
    }

    /**
     * For get message id
     */

    public BundleUtil messageId(int messageId){
        // Stored under "messageId"; no reader for this key exists in this class.
        param.put("messageId", messageId);
        return this;
    }

    /**
     * For get boolean value
     */

    public BundleUtil bool(boolean b){
        param.put("isBoolean", b);
        return this;
    }

    public static boolean isBool(Bundle extras){
        // Defaults to false when bool() was never called.
        return extras.getBoolean("isBoolean",false);
    }

    /**
     * For set message in text view
     */

    public BundleUtil mes(int message){
        // Stored under a different key from the String overload, so both can be set at once;
        // setMessage then decides which one is shown.
        param.put("messageInt", message);
        return this;
    }

    public BundleUtil mes(String message){
        param.put("message", message);
        return this;
    }

    public static void setMessage(AppCompatTextView textView, Bundle extras) {
        // The int key wins: after mes(resId) and mes("text"), the resource string is shown. The
        // int is passed to setText(int), so it must be a string resource id.
        if (extras.containsKey("messageInt")) {
            textView.setText(extras.getInt("messageInt"));
        } else if (extras.containsKey("message")) {
            textView.setText(extras.getString("message"));
        }
    }

    /**
     * For set gravity in text view
     */

    public BundleUtil gravity() {
        // Default is start-aligned and vertically centred.
        return gravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public BundleUtil gravity(int gravity) {
        param.put("gravityMes", gravity);
        return this;
    }

    public static void setGravity(AppCompatTextView textView, Bundle extras) {
        if (extras.containsKey("gravityMes")) {
            textView.setGravity(extras.getInt("gravityMes"));
        }
    }

    /**
     * For set title in text view
     */

    public BundleUtil title(int title) {
        param.put("titleInt", title);
        return this;
    }

    public static void setTitle(AppCompatTextView textView, Bundle extras) {
        if (extras.containsKey("titleInt")) {
            // A title only becomes visible when one was supplied; otherwise the view keeps its
            // current visibility and text.
            textView.setText(extras.getInt("titleInt"));
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For set true if dialog cancel able
     */

    public BundleUtil isCancelable(boolean isCancelable) {
        // Stored under "isCancelable"; this class has no reader for it.
        param.put("isCancelable", isCancelable);
        return this;
    }

    /**
     * For set message txt two
     */

    public BundleUtil mesTwo(int messege){
        param.put("messageTwoInt", messege);
        return this;
    }

    public BundleUtil mesTwo(String messege){
        param.put("messageTwo", messege);
        return this;
    }

    /**
     * Stores an int value under any caller-chosen key. A key such as "countryId" overwrites the
     * value set by the matching builder method.
     */
    public BundleUtil addStringWithKey(String key, int value) {
        param.put(key, value);
        return this;
    }

    public static void setMessageTwo(AppCompatTextView textView, Bundle extras) {
        // Same precedence as setMessage: the resource id under "messageTwoInt" wins over the
        // String under "messageTwo".
        if (extras.containsKey("messageTwoInt")) {
            textView.setText(extras.getInt("messageTwoInt"));
        } else if (extras.containsKey("messageTwo")) {
            textView.setText(extras.getString("messageTwo"));
        }
    }

    /**
     * For set trade icon in image view
     */

    public BundleUtil icon(String icon) {
        param.put("icon", icon);
        return this;
    }

    public static void setIcon(ImageView imageView, Bundle extras) {
        if (extras.containsKey("icon")) {
            // The stored String is turned into a drawable resource by IconFactory.getResourceTrade
            // before it is applied.
            imageView.setImageResource(IconFactory.getResourceTrade(extras.getString("icon")));
        }
    }

    /**
     * For set confirm negate txt
     */

    public BundleUtil confirm(int string){
        // confirm and negate store int values under "idConfirm" and "idNegative", which no helper
        // here reads.
        param.put("idConfirm", string);
        return this;
    }

    public BundleUtil negate(int string){
        param.put("idNegative", string);
        return this;
    }

    /**
     * For set type action
     */

    public BundleUtil type(String string){
        param.put("type", string);
        return this;
    }

    public static String getType(Bundle extras){
        // Null when type() was never called.
        return extras.getString("type", null);
    }

    /**
     * For set name No btn
     * @param string
     * @return
     */

    public BundleUtil no(int string){
        param.put("noButtonInt", string);
        return this;
    }

    public static void setNo(OpenSansButton btn, Bundle extras) {
        // The button keeps its layout text unless a resource id was stored.
        if (extras.containsKey("noButtonInt")) {
            btn.setText(extras.getInt("noButtonInt"));
        }
    }

    /**
     * For set name Yes btn
     * @param string
     * @return
     */

    public BundleUtil yes(int string){
        param.put("yesButtonInt", string);
        return this;
    }

    public static void setYes(OpenSansButton btn, Bundle extras) {
        // Same rule as setNo: text is replaced only when "yesButtonInt" is present.
        if (extras.containsKey("yesButtonInt")) {
            btn.setText(extras.getInt("yesButtonInt"));
        }
    }

    /**
     * For set exit flag
     * @return
     */

    public BundleUtil exit(){
        // Always stores true; there is no way to store false under "Exit" except through
        // addStringWithKey, which takes an int.
        param.put("Exit", true);
        return this;
    }

    /**
     * For set res id
     */

    public BundleUtil res(int resId){
        param.put("resId", resId);
        return this;
    }

    /**
     * Creates a fresh Bundle on every call, so the builder can be changed and get() called again.
     * Each value is cast to Serializable; the values stored here are Integer, Boolean or String,
     * all of which pass the cast.
     */
    public Bundle get(){
        Bundle bundle = new Bundle();
        for(Map.Entry<String, Object> cursor : param.entrySet()){
            bundle.putSerializable(cursor.getKey(),(Serializable)cursor.getValue());
        }
        return bundle;
    }

}
