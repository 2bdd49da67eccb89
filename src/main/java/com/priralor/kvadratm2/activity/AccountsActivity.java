/*
 * Lists the accounts of the current project in a RecyclerView and opens AccountDetailActivity for
 * the account the user taps. The list is fetched again in onCreate and in every onResume, so
 * changes made on the detail screen appear on return. The account tapped last is kept in a field,
 * and each reload marks its row active; until the first tap nothing is marked.
 */
package com.priralor.kvadratm2.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.priralor.kvadratm2.Adapters.AccountsAdapter;
import com.priralor.kvadratm2.Helpers.AppContainer;
import com.priralor.kvadratm2.Model.Account;
import com.priralor.kvadratm2.Model.Project;
import com.priralor.kvadratm2.R;
import com.reactiveandroid.query.Select;

import java.util.List;

public class AccountsActivity extends AppCompatActivity implements AccountsAdapter.AdapterCallback {

    private RecyclerView accountsRecyclerView;
    AccountsAdapter accountsAdapter;

    private FirebaseAnalytics mFirebaseAnalytics;
    String[] measurement, applicabilityList;

    Project project;
    Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // updateAccountsList reads project.getId(), so AppContainer.project must be set before
        // this screen starts.
        project = AppContainer.project;

        measurement = getResources().getStringArray(R.array.setting_work_measurement_list);
        applicabilityList = getResources().getStringArray(R.array.setting_applicability_list);

        accountsInit();
        updateAccountsList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateAccountsList();
    }

    private void accountsInit(){
        accountsRecyclerView = findViewById(R.id.account_list);
        accountsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        accountsAdapter = new AccountsAdapter(this);
        accountsRecyclerView.setAdapter(accountsAdapter);
    }

    private void updateAccountsList() {
        // Only accounts of this project are fetched, ordered by id ascending, so rows keep their
        // creation order between reloads.
        List<Account> accounts = Select.from(Account.class).where("project = ?", project.getId()).orderBy("id").fetch();

        // Every reload creates fresh objects, so the active flag has to be set again. Ids are
        // compared with equals because they are Long objects.
        for (Account item : accounts) {
            if(account!=null && item.getId().equals(account.getId()))
                item.setIsActive(true);
        }
        accountsAdapter.setItems(accounts);
    }

    @Override
    public void onMethodCallback(Account account) {

        // Remembered so that the reload in onResume marks this account as active.
        this.account = account;

        Intent intent = new Intent(getApplicationContext(), AccountDetailActivity.class);
        // The detail screen receives only the id under "accountId" and loads the account itself.
        intent.putExtra("accountId", account.getId());
        startActivity(intent);
    }
}
