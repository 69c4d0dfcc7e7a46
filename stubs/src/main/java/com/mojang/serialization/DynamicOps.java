/* Stand-in for the host (Mojang's DataFixerUpper, not served): a data format, reduced to a
 * conversion from and to JSON, the one format the mod writes. */
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
    T fromJson(JsonElement json);

    JsonElement toJson(T value);
}
