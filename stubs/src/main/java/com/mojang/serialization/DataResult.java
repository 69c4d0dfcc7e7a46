/* Stand-in for the host (Mojang's DataFixerUpper, not served): a value, or none when it failed. */
package com.mojang.serialization;

import java.util.Optional;

public record DataResult<R>(Optional<R> result) {
}
