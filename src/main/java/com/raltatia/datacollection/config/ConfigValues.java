package com.raltatia.datacollection.config;

/**
 * Holds the current and downloaded config ids that decide whether a new config is stored.
 */
public final class ConfigValues
{
    int configId;
    int configIdCurrent;
    String cohort;
    String cohortCurrent;
    int metaId;
    int metaIdCurrent;
    
    /**
     * The byte argument is ignored. It only separates this package-visible constructor from the
     * private one.
     */
    ConfigValues(final Builder builder, final byte b) {
        this(builder);
    }
    
    private ConfigValues(final Builder builder) {
        this.metaIdCurrent = builder.metaIdCurrent;
        this.metaId = builder.metaId;
        this.configIdCurrent = builder.configIdCurrent;
        this.configId = builder.configId;
        this.cohortCurrent = builder.cohortCurrent;
        this.cohort = builder.cohort;
    }
    
    public static final class Builder
    {
        int configId;
        int configIdCurrent;
        String cohort;
        String cohortCurrent;
        int metaId;
        int metaIdCurrent;
        
        public Builder() {
            // -999 marks a field the caller never set.
            this.metaIdCurrent = -999;
            this.metaId = -999;
            this.configIdCurrent = -999;
            this.configId = -999;
            this.cohortCurrent = "";
            this.cohort = "";
        }
    }
}
