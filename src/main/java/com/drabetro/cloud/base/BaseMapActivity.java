package com.drabetro.cloud.base;

/**
 * Base for screens that show a map. The map view's lifecycle is forwarded by the subclass.
 */
public abstract class BaseMapActivity extends BaseActivity {
}
