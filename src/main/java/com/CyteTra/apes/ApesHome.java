/*
 * Acts as the AEPS menu screen, where each tile opens one service. Every tile handler finishes
 * this activity, starts its target and then plays the slide-right transition, so this screen never
 * stays under the target. The cash withdrawal, balance enquiry and mini statement tiles all open
 * Cash_Withdrawal, and the extras TPYE, NAME and CODE choose which operation it runs. Both the
 * on-screen back button and the system back key return to ActivityHome.
 */
package com.CyteTra.apes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CyteTra.ActivityHome;
import com.CyteTra.MinksActivity;
import com.CyteTra.R;
import com.CyteTra.apes.bankTransfer.MoveToBank;

public class ApesHome extends Activity {
    /**
     * These tiles are looked up in onCreate and must exist in activity_apes_home before their
     * listeners can be attached.
     */
    RelativeLayout CashWithdrwal,txnStement,MiniStement,Balane_enqyury,MoveTobank;
    TextView btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apes_home);
        btn_back = (TextView) findViewById(R.id.btn_back);
        CashWithdrwal = (RelativeLayout) findViewById(R.id.CashWithdrwal);
        Balane_enqyury = (RelativeLayout) findViewById(R.id.Balane_enqyury);
        MiniStement = (RelativeLayout) findViewById(R.id.MiniStement);
        txnStement = (RelativeLayout) findViewById(R.id.txnStement);
        MoveTobank = (RelativeLayout) findViewById(R.id.MoveTobank);
        RelativeLayout MoveTowallet = (RelativeLayout) findViewById(R.id.MoveTowallet);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing before the new screen starts takes this menu off the back stack, so
                // back from the target does not land here.
                finish();
                Intent i=new Intent(ApesHome.this, ActivityHome.class);
                startActivity(i);
                // The transition override has to follow startActivity or finish directly, or the
                // default animation plays instead.
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });
        // The tile with the MoveTowallet id opens ActivityMovetoBank, while the separate
        // MoveTobank tile opens MoveToBank.
        MoveTowallet.setOnClickListener(view -> {
            finish();
            startActivity(new Intent(ApesHome.this, ActivityMovetoBank.class));
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        });

        CashWithdrwal.setOnClickListener(view -> {
            finish();
            Intent i=new Intent(ApesHome.this, Cash_Withdrawal.class);
            // Cash withdrawal sends TPYE "1" and CODE "WA", whereas balance enquiry and mini
            // statement send TPYE "0" with CODE "CB" and "MS". NAME carries the title text.
            i.putExtra("TPYE","1");
            i.putExtra("NAME","Cash Withdrawal");
            i.putExtra("CODE","WA");
            startActivity(i);
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        });
        Balane_enqyury.setOnClickListener(view -> {
            finish();
            Intent i=new Intent(ApesHome.this, Cash_Withdrawal.class);
            i.putExtra("TPYE","0");
            i.putExtra("NAME","Balance Enquiry");
            i.putExtra("CODE","CB");
            startActivity(i);
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        });

        MiniStement.setOnClickListener(view -> {
            finish();
            Intent i=new Intent(ApesHome.this, Cash_Withdrawal.class);
            i.putExtra("TPYE","0");
            i.putExtra("NAME","Mini Statment");
            i.putExtra("CODE","MS");
            startActivity(i);
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        });
        txnStement.setOnClickListener(view -> {
            finish();
            // The transaction-list tile opens AepsTxnList with no extras.
            startActivity(new Intent(ApesHome.this, AepsTxnList.class));
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        });

        MoveTobank.setOnClickListener(view -> {
            finish();
            startActivity(new Intent(ApesHome.this, MoveToBank.class));
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        });
        RelativeLayout MinksAeps = (RelativeLayout) findViewById(R.id.MinksAeps);
        // The MinksAeps tile is looked up here instead of with the other fields, and it opens
        // MinksActivity.
        MinksAeps.setOnClickListener(view -> {
            finish();
            startActivity(new Intent(ApesHome.this, MinksActivity.class));
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        });
    }

    @Override
    public void onBackPressed() {
        // The superclass call already finishes the activity; starting ActivityHome afterwards
        // sends back to home rather than to whatever came earlier in the stack.
        super.onBackPressed();
        finish();
        startActivity(new Intent(ApesHome.this, ActivityHome.class));
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }
}
