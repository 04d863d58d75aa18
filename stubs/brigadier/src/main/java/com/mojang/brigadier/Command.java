// Stand-in: small working replacement of the command library (not served), called members only.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface Command<S> {
    int execute(CommandContext<S> context) throws CommandSyntaxException;
}
