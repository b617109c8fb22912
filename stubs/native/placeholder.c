/* Stand-in for the engine's runtime libraries that LiteEngineCommon loads before the engine
 * (libc++_shared.so, libMNN.so, libandroid_mnn.so) and for libmaprule.so: empty, so that loading
 * them succeeds. */
typedef int placeholder_nonempty_unit;
