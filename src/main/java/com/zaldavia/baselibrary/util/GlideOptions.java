package com.zaldavia.baselibrary.util;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options that GlideRequests keeps as its defaults.
 */
public class GlideOptions extends RequestOptions {
}
