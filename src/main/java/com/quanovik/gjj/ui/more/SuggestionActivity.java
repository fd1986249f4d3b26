package com.quanovik.gjj.ui.more;

import com.quanovik.gjj.BaseActivity;

/**
 * 意见反馈：本版只显示“更多”列表传来的标题（由BaseActivity设置）
 */
public class SuggestionActivity extends BaseActivity {
}
