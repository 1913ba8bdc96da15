/*
 * Lets the user pick English, Hindi or Gujarati, applies the choice to the app resources at once
 * and stores its code under "languageprefchoos". onCreate reads the stored code, defaulting to
 * "en", applies that locale and ticks the matching option. Each option's click handler applies its
 * locale, moves the tick, reloads the two localized labels and saves the code. Next marks the
 * choice as made with "languagepref" and routes the user to the welcome, login or home screen,
 * depending on the stored welcome, remember-me and credential values.
 */
package com.CyteTra;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class ActivityLanguage extends Activity {

	/**
	 * Configuration.locale and Resources.updateConfiguration are deprecated platform APIs; the
	 * annotation silences their warnings in this method.
	 */
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        final TextView button_english = (TextView) findViewById(R.id.button_english);
        final TextView button_hindi = (TextView) findViewById(R.id.button_hindi);
        final TextView button_gujarati = (TextView) findViewById(R.id.button_gujarati);
        final TextView next_action_button = (TextView) findViewById(R.id.next_action_button);
        final TextView language_select_hi = (TextView) findViewById(R.id.language_select_hi);

        // English is ticked up front, and the Hindi and Gujarati branches clear the tick again.
        // Any stored code other than "hi" or "gu" falls through to the English branch.
        button_english.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ActivityLanguage.this);
        String languageprefchoos = preferences.getString("languageprefchoos", "en");

        if (languageprefchoos.equalsIgnoreCase("hi")) {
            Locale locale = new Locale("hi");
            // Sets the JVM default locale as well as the resources' locale, so locale-sensitive
            // formatting also follows the choice.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(
					config,
					getBaseContext().getResources().getDisplayMetrics());

            button_english.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            button_gujarati.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            button_hindi.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
        }
        else if (languageprefchoos.equalsIgnoreCase("gu")) {
            Locale locale = new Locale("gu");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(
					config,
					getBaseContext().getResources().getDisplayMetrics());

            button_english.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            button_hindi.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            button_gujarati.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
        }
        else
        {
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(
					config,
					getBaseContext().getResources().getDisplayMetrics());

            button_hindi.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            button_gujarati.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            button_english.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
        }

        // These labels are reloaded after updateConfiguration so they show strings for the applied
        // locale, not for the one the layout was inflated with.
        language_select_hi.setText(getString(R.string.please_select_your_preferred_language));
        next_action_button.setText(getString(R.string.next_caps));

        button_hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same steps run on each language tap: apply the locale, move the tick, reload
                // the labels, then save the code with a synchronous commit.
                Locale locale = new Locale("hi");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(
						config,
						getBaseContext().getResources().getDisplayMetrics());

                button_hindi.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                button_english.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                button_gujarati.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                language_select_hi.setText(getString(R.string.please_select_your_preferred_language));
                next_action_button.setText(getString(R.string.next_caps));

                SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(ActivityLanguage.this);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("languageprefchoos", "hi");
                editor.commit();
            }
        });

        button_gujarati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Locale locale = new Locale("gu");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(
						config,
						getBaseContext().getResources().getDisplayMetrics());

                button_gujarati.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                button_english.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                button_hindi.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                language_select_hi.setText(getString(R.string.please_select_your_preferred_language));
                next_action_button.setText(getString(R.string.next_caps));

                SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(ActivityLanguage.this);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("languageprefchoos", "gu");
                editor.commit();
            }
        });

        button_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Locale locale = new Locale("en");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(
						config,
						getBaseContext().getResources().getDisplayMetrics());

                button_hindi.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                button_english.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                button_gujarati.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                language_select_hi.setText(getString(R.string.please_select_your_preferred_language));
                next_action_button.setText(getString(R.string.next_caps));

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ActivityLanguage.this);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("languageprefchoos", "en");
                editor.commit();
            }
        });

        next_action_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ActivityLanguage.this);
                SharedPreferences.Editor editor = preferences.edit();
                // Records that a language has been confirmed. Only this button sets it; tapping a
                // language option alone does not.
                editor.putBoolean("languagepref", true);
                editor.commit();

                SharedPreferences sharedpreferences = PreferenceManager
						.getDefaultSharedPreferences(ActivityLanguage.this);
                boolean welcomepref = sharedpreferences.getBoolean("welcomepref", false);
                String username = sharedpreferences.getString("username", "");
                String pin = sharedpreferences.getString("pin", "");
                // Remember-me defaults to true when unset, so without an explicit false the user
                // goes straight home as long as both username and pin are non-empty.
                boolean isChecked = sharedpreferences.getBoolean("rememberme", true);

                // welcomepref false always leads to ActivityWelcome. When it is true, only
                // remember-me together with non-empty username and pin leads to ActivityHome, and
                // every other case leads to ActivityLogin.
                if (welcomepref) {
                    if (isChecked) {
                        if (username.length() > 0 && pin.length() > 0) {

                            finish();
                            Intent myintent = new Intent(
									ActivityLanguage.this,
									ActivityHome.class);
                            startActivity(myintent);
                            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else {

                            finish();
                            Intent myintent = new Intent(
									ActivityLanguage.this,
									ActivityLogin.class);
                            startActivity(myintent);
                            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    } else {

                        finish();
                        Intent myintent = new Intent(
								ActivityLanguage.this, ActivityLogin.class);
                        startActivity(myintent);
                        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                } else {

                    finish();
                    Intent myintent = new Intent(ActivityLanguage.this, ActivityWelcome.class);
                    startActivity(myintent);
                    overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            }
        });
    }

    public void onBackPressed() {
        finish();
        // The task is sent to the background rather than back to an earlier screen, so back here
        // leaves the app.
        moveTaskToBack(true);
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }
}
