/*
 * Supplies a storage's root directory and its maximum item count.
 */
package com.dormevio.zhiyue.android.api.io.disk.config;

import java.io.File;

public interface StorageConfig {

	File getRootDir();

	int getMaxItems();
}
