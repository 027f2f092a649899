/*
 * Keeps a single purchase flag in a private preferences file and reads it back. Each setter writes
 * with apply, so a read in the same process sees the new value at once while the disk write
 * finishes later.
 */
package com.valviria.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class PurchaseSP {
    private SharedPreferences purchase_sp = null;
    private Context context = null;
    private final String PURCHASE_SP_NAME = "PURCHASE_SP";
    public PurchaseSP(Context context){
        this.context = context;
        this.purchase_sp = context.getSharedPreferences(PURCHASE_SP_NAME, 0);
    }
    public void setPurchaseSuccess(){
        SharedPreferences.Editor editor = purchase_sp.edit();
        editor.putBoolean("isPurchase", true);
        editor.apply();
    }
    public void setPurchaseFailed(){
        SharedPreferences.Editor editor = purchase_sp.edit();
        editor.putBoolean("isPurchase", false);
        editor.apply();
    }
    public boolean isPurchaseSuccessfully(){
        // A flag that was never written and one explicitly set to failed both give false.
        if (purchase_sp.contains("isPurchase")){
            return purchase_sp.getBoolean("isPurchase", false);
        } else {
            return false;
        }
    }
}
