// Stand-in for Brigadier's CommandDispatcher, so the mod can run here; not the real class.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null);

    public CommandNode<S> getRoot() {
        return root;
    }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        // Returns the node held in the tree, which after a merge is the earlier node of the same
        // name, while the real register returns the freshly built node.
        return root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = parse(root, new StringReader(input), arguments);
        return command.run(new CommandContext<>(source, arguments));
    }

    // Walks the tree depth first, literals before arguments; the first branch that reaches an executable end wins.
    private Command<S> parse(CommandNode<S> node, StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.getCommand() != null) return node.getCommand();
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
        }
        if (node != root) {
            if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
            reader.skip();
        }
        List<CommandNode<S>> candidates = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) if (child.getType() == null) candidates.add(child);
        for (CommandNode<S> child : node.getChildren()) if (child.getType() != null) candidates.add(child);
        CommandSyntaxException error = null;
        int start = reader.getCursor();
        // If the branch of a matching literal fails, argument siblings are still tried, while real
        // Brigadier tries only that literal once the word matches it.
        for (CommandNode<S> child : candidates) {
            reader.setCursor(start);
            Map<String, Object> branch = new HashMap<>(arguments);
            try {
                if (child.getType() == null) {
                    int end = reader.getString().indexOf(' ', start);
                    String word = end < 0 ? reader.getString().substring(start) : reader.getString().substring(start, end);
                    if (!word.equals(child.getName())) continue;
                    reader.setCursor(start + word.length());
                } else {
                    branch.put(child.getName(), child.getType().parse(reader));
                }
                Command<S> command = parse(child, reader, branch);
                arguments.putAll(branch);
                return command;
            } catch (CommandSyntaxException e) {
                if (error == null) error = e;
            }
        }
        reader.setCursor(start);
        if (error != null) throw error;
        throw new CommandSyntaxException(node == root ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command");
    }
}
