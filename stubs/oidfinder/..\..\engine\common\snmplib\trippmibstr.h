/* Sample of the engine's MIB string header, for OidFinder: a stand-in (the engine is not on
   these machines), naming the OIDs of the console stand-in's OidDefinitions. */
#define TRIPPLITE "1.3.6.1.4.1.32473"
#define TL_ENGINE TRIPPLITE".1"
#define TL_DEVICE TRIPPLITE".2"
