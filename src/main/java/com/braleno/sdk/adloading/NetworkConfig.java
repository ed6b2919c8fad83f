/*
 * Describes one ad network adapter's fixed setup: its network, SDK data, manifest entries,
 * permissions and flags, assembled through the nested Builder. Builder methods collect values into
 * lists that are created on first use and can be chained. build copies each string list into a new
 * array, leaving the matching field null when nothing was added. ClassAvailability checks, once
 * and at construction time, whether a named class can be loaded;
 * AdapterFactory.getAvailableNetworks relies on its available flag to list networks.
 */
package com.braleno.sdk.adloading;

import android.util.Pair;

import com.braleno.sdk.models.AdNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the static information of an ad network adapter
 */
public class NetworkConfig {

    /**
     * {@link AdNetwork} instance
     */
    public final AdNetwork network;

    /**
     * Version of the partner SDK the adapter was built for
     */
    public final String sdkVersion;

    /**
     * Contains information regarding the adapter's dependency class
     */
    public final ClassAvailability classAvailability;

    /**
     * Data that need to be passed to the adapter sdk,
     * usually key-value pairs
     */
    public final ArrayList<Pair<String, String>> extras;

    /**
     * Activities the partner SDK declares in the manifest
     */
    public final String[] activities;

    /**
     * Broadcast receivers the partner SDK declares in the manifest
     */
    public final String[] receivers;

    /**
     * Services the partner SDK declares in the manifest
     */
    public final String[] services;

    /**
     * Content providers the partner SDK declares in the manifest
     */
    public final String[] providers;

    /**
     * Android permissions the partner SDK can use when granted
     */
    public final String[] optionalPermissions;

    /**
     * Android permissions required by the partner SDK
     */
    public final String[] permissions;

    /**
     * Network supports video
     */
    public final boolean hasVideo;

    /**
     * Forces partner sdk into test/debug mode (when applicable)
     */
    public final boolean testMode;


    /**
     * Each builder list is copied into a new array of the same size, so adding to the builder
     * after build does not change these arrays. The extras list, however, is the builder's own
     * list object, so later addExtra calls on the same builder also show up in this config.
     */
    public NetworkConfig(final Builder builder) {
        this.network = builder.network;
        this.sdkVersion = builder.sdkClassName;
        this.classAvailability = builder.classAvailability;
        this.extras = builder.extras;

        if (builder.permissions != null) {
            this.activities = new String[builder.permissions.size()];
            builder.permissions.toArray(this.activities);
        } else this.activities = null;

        if (builder.placements != null) {
            this.receivers = new String[builder.placements.size()];
            builder.placements.toArray(this.receivers);
        } else this.receivers = null;

        if (builder.appIds != null) {
            this.services = new String[builder.appIds.size()];
            builder.appIds.toArray(this.services);
        } else this.services = null;

        if (builder.gdprKeys != null) {
            this.providers = new String[builder.gdprKeys.size()];
            builder.gdprKeys.toArray(this.providers);
        } else this.providers = null;

        if (builder.bundleIds != null) {
            this.optionalPermissions = new String[builder.bundleIds.size()];
            builder.bundleIds.toArray(this.optionalPermissions);
        } else this.optionalPermissions = null;

        if (builder.credentials != null) {
            this.permissions = new String[builder.credentials.size()];
            builder.credentials.toArray(this.permissions);
        } else this.permissions = null;


        this.hasVideo = builder.hasVideo;
        this.testMode = builder.testMode;
    }

    /**
     * Probes for a class once, when it is constructed; the result is fixed from then on.
     */
    public static class ClassAvailability {
        public final String name;
        public final boolean available;

        public ClassAvailability(final String className) {
            this.name = className;
            boolean available_ = true;

            try {
                // The one-argument Class.forName also initializes the class, so its static
                // initializers run here. Only ClassNotFoundException is caught; other errors
                // raised while loading or initializing the class are thrown out of the
                // constructor.
                Class.forName(className);
            } catch (ClassNotFoundException ignored) {
                available_ = false;
            }

            this.available = available_;
        }
    }

    /**
     * Configuration Builder
     */
    public static class Builder {
        private AdNetwork network;

        private String sdkClassName;
        public boolean testMode;
        private ClassAvailability classAvailability;
        private ArrayList<Pair<String, String>> extras;

        private List<String> permissions;
        private List<String> placements;
        private List<String> appIds;
        private List<String> gdprKeys;
        private List<String> bundleIds;
        private List<String> credentials;

        private boolean hasVideo;


        public Builder(final AdNetwork network) {
            this.network = network;
        }

        public Builder setSdkClassName(final String sdkClassName) {
            this.sdkClassName = sdkClassName;
            return this;
        }

        /**
         * Pairs are kept in the order they are added, and duplicate keys are not merged.
         */
        public Builder addExtra(final String key, final String value) {
            if (this.extras == null)
                this.extras = new ArrayList<>();

            this.extras.add(new Pair<>(key, value));

            return this;
        }

        /**
         * Runs the class probe right away, not at build time.
         */
        public Builder setClassAvailability(final String className) {
            this.classAvailability = new ClassAvailability(className);
            return this;
        }

        /**
         * Like the other add methods, this creates its list on first use and accepts duplicates.
         */
        public Builder addPermission(final String permission) {
            if (this.permissions == null) {
                this.permissions = new ArrayList<>();
            }

            this.permissions.add(permission);
            return this;
        }

        public Builder addPlacement(final String placement) {
            if (this.placements == null) {
                this.placements = new ArrayList<>();
            }

            this.placements.add(placement);
            return this;
        }

        public Builder addAppId(final String appId) {
            if (this.appIds == null) {
                this.appIds = new ArrayList<>();
            }

            this.appIds.add(appId);
            return this;
        }

        public Builder addGdprKey(final String gdprKey) {
            if (this.gdprKeys == null) {
                this.gdprKeys = new ArrayList<>();
            }

            this.gdprKeys.add(gdprKey);
            return this;
        }

        public Builder addBundleId(final String bundleId) {
            if (this.bundleIds == null) {
                this.bundleIds = new ArrayList<>();
            }

            this.bundleIds.add(bundleId);
            return this;
        }

        public Builder addCredential(final String credential) {
            if (this.credentials == null) {
                this.credentials = new ArrayList<>();
            }

            this.credentials.add(credential);
            return this;
        }

        public Builder setHasVideo(final boolean hasVideo) {
            this.hasVideo = hasVideo;
            return this;
        }

        public Builder setTestMode(final boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new NetworkConfig with fresh arrays
         * built from the builder's current lists.
         */
        public NetworkConfig build() {
            return new NetworkConfig(this);
        }

    }

}
