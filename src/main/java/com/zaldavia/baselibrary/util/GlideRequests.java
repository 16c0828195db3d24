/*
 * Extends Glide's RequestManager so every builder it hands out is typed as GlideRequest and
 * default options are kept as GlideOptions, letting callers chain those subtypes without casting.
 * The overridden as() is the single place a GlideRequest is created. The inherited asBitmap,
 * asGif, asDrawable, load and download paths build their requests through as(), which is why the
 * casts in the other overrides hold. The constructor only forwards to the base class, and
 * setRequestOptions normalises whatever options reach it.
 */
package com.zaldavia.baselibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests  extends RequestManager {
    /**
     * Forwards all four arguments unchanged; the lifecycle given here is what the base manager
     * follows to pause and resume its requests.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Builds the typed request from the inherited glide and context fields with this manager
        // as owner, e.g. as(Bitmap.class) yields a GlideRequest<Bitmap>.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @NonNull
    @Override
    public GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // The base method returns this same manager, so the cast only restores the subtype for
        // chaining.
        return (GlideRequests)super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public GlideRequests setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return (GlideRequests)super.setDefaultRequestOptions(requestOptions);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @CheckResult
    @Override
    @Deprecated
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Object model) {
        // Reached when the argument's static type matches no narrower overload, so a String held
        // in an Object variable lands here rather than in load(String).
        return (GlideRequest<Drawable>) super.load(model);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.downloadOnly();
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<File> download(@Nullable Object model) {
        return (GlideRequest<File>) super.download(model);
    }

    @CheckResult
    @Override
    @NonNull
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Options that are already GlideOptions pass through; plain RequestOptions are copied onto
        // a fresh GlideOptions via apply, so both branches store a GlideOptions.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }
}
