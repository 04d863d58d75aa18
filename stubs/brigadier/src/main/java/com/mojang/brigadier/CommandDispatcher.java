// Stand-in: small working replacement of the command library (not served), called members only.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /**
     * Walks the tree word by word along the children the source may use, literals before arguments, and runs the
     * command of the node the line ends on.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw CommandSyntaxException.unknown(input);
                }
                reader.skip();
            }
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) {
                    continue;
                }
                int start = reader.getCursor();
                try {
                    if (child.parse(reader, arguments)) {
                        next = child;
                        break;
                    }
                } catch (CommandSyntaxException ignored) {
                    // not this child: try the next one
                }
                reader.setCursor(start);
            }
            if (next == null) {
                throw CommandSyntaxException.unknown(input);
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw CommandSyntaxException.unknown(input);
        }
        return node.getCommand().execute(new CommandContext<>(source, arguments));
    }
}
