package com.ixvivia.plugin;

/** What the framework hands to an adapter's SetUserModule and SetPayModule. */
public class BaseModule {
}
