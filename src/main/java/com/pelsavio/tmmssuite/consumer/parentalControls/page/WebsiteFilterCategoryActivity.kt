package com.pelsavio.tmmssuite.consumer.parentalControls.page

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ListView
import app.ui.listeners.WebsiteCategoryClickListener
import com.pelsavio.socialprivacyscanner.adapter.DispatchClickListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import settings.AppSettings
import util.AppUtil
import web.urlfilter.CodeTable

/**
 * The website categories of one group of the website filter (extra "CATEGORY_GROUP_ID"): a check
 * box each blocks a category, and "All" switches the whole group.
 */
class WebsiteFilterCategoryActivity : TrackedActivity() {
    @JvmField
    var categories: List<Int> = emptyList()
    lateinit var allCheckBox: CheckBox
    lateinit var adapter: BaseAdapter
    @JvmField
    var modified = false
    var isSettingChanged = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_website_filter_category)
        supportActionBar?.setTitle(R.string.website_filter_title)
        val groupId = intent.getIntExtra("CATEGORY_GROUP_ID", 0)
        categories = CodeTable.codesFor(groupId).toList()
        allCheckBox = findViewById(R.id.cb_all_categories)
        allCheckBox.setOnClickListener(WebsiteCategoryClickListener(this, 0))
        findViewById<View>(R.id.layout_all_categories).setOnClickListener(WebsiteCategoryClickListener(this, 1))
        adapter = CategoryAdapter()
        findViewById<ListView>(R.id.lv_categories).adapter = adapter
        refreshCategoryList()
    }

    /** Shows the blocked state of each category again. */
    fun refreshCategoryList() {
        allCheckBox.isChecked = categories.isNotEmpty() && AppSettings.countEnabled(categories) == categories.size
        adapter.notifyDataSetChanged()
    }

    private inner class CategoryAdapter : BaseAdapter() {
        override fun getCount(): Int = categories.size

        override fun getItem(position: Int): Any = categories[position]

        override fun getItemId(position: Int): Long = categories[position].toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = convertView ?: layoutInflater.inflate(R.layout.website_filter_category_item, parent, false)
            val code = categories[position]
            val checkBox = row.findViewById<CheckBox>(R.id.cb_category)
            checkBox.text = AppUtil.getCategoryName(code, this@WebsiteFilterCategoryActivity)
            checkBox.isChecked = AppSettings.isCategoryEnabled(code)
            checkBox.setOnClickListener(DispatchClickListener(2, this@WebsiteFilterCategoryActivity, code, checkBox))
            return row
        }
    }
}
