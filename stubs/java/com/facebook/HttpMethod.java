package com.facebook;

/** Stand-in for the Facebook SDK 3.x HTTP methods of a Graph request. */
public enum HttpMethod { GET, POST, DELETE }
