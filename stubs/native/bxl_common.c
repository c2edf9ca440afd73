/*
 * Placeholder for the vendor's native library bxl_common, which cannot be had.
 * The Java side only loads it (System.loadLibrary("bxl_common")) and calls none of its
 * functions, so this source holds no code beyond what makes a loadable shared library.
 */
int bxl_common_loaded(void)
{
    return 1;
}
