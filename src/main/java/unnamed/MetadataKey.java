package unnamed;

/** The survey attributes of a scan that the scan tables show (read from the scan's metadata). */
public enum MetadataKey implements ImportStep {
    SURVEY_NAME,
    EDF_PALIER,
    EDF_CNPE,
    EDF_TRANCHE,
    EDF_BATIMENT,
    EDF_PLANCHER,
    EDF_LOCAL,
    EDF_INDEX,
    EDF_NIVEAU,
    EDF_DED,
    EDF_DATESCAN,
    SCANNER_MODEL;

    private final ItemDefinition definition = new ItemDefinition(name(), null);

    @Override
    public ItemDefinition getDefinition() {
        return definition;
    }
}
