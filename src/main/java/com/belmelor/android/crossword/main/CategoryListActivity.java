package com.belmelor.android.crossword.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.R;
import com.belmelor.android.crossword.db.DbCategory;
import com.belmelor.android.crossword.fragments.SelectLevelFragment;

import javax.inject.Inject;

import app.base.BaseActivity;
import app.layout.AppBarBinding;
import app.zenvadex.AdsManager;
import app.zenvadex.CategoryUtils;

/**
 * The level list of one category: a toolbar titled by the category over SelectLevelFragment.
 */
public class CategoryListActivity extends BaseActivity {
    private static final String EXTRA_CATEGORY = "extras_category";

    @Inject
    public AdsManager adsManager;

    public static Intent newIntent(Context context, String category) {
        Intent intent = new Intent(context, CategoryListActivity.class);
        intent.putExtra(EXTRA_CATEGORY, category);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) getApplicationContext()).getAppComponent().inject(this);

        AppBarBinding binding = AppBarBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra must name a known category, because the result is used without a null check.
        DbCategory category = CategoryUtils.findCategoryById(getIntent().getStringExtra(EXTRA_CATEGORY));
        binding.titleText.setText(category.name);

        // After recreation the fragment manager restores the fragment, so a new one is added only
        // on first creation. commitNow makes it present before setCategory. The category is set
        // again on every creation, including for a restored fragment.
        SelectLevelFragment fragment =
                (SelectLevelFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (fragment == null) {
            fragment = new SelectLevelFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment).commitNow();
        }
        fragment.setCategory(category);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
