// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.children.get(node.name);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        // Each space-separated word must match one node, so an argument is always exactly one
        // word, unlike Brigadier, which reads arguments from a StringReader.
        String[] words = input.split(" ", -1);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        String done = "";
        for (String word : words) {
            CommandNode<S> next = node.children.get(word);
            if (next == null || next.type != null) {
                next = null;
                CommandSyntaxException error = null;
                for (CommandNode<S> child : node.children.values()) {
                    if (child.type == null) continue;
                    try {
                        arguments.put(child.name, child.type.parse(word));
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        error = e;
                    }
                }
                if (next == null && error != null) throw new CommandSyntaxException(error.getMessage() + " at '" + done + word + "'");
                if (next == null && node == root) throw new CommandSyntaxException("Unknown command '" + word + "'");
                if (next == null) throw new CommandSyntaxException("Incorrect argument '" + word + "' after '" + done.trim() + "'; expected " + expected(node));
            }
            node = next;
            done += word + " ";
        }
        if (node.command == null) throw new CommandSyntaxException("Incomplete command '" + input + "'; expected " + expected(node));
        return node.command.run(new CommandContext<>(source, arguments));
    }

    private String expected(CommandNode<S> node) {
        String names = node.children.values().stream().map(c -> c.type == null ? c.name : "<" + c.name + ">").collect(Collectors.joining(", "));
        return names.isEmpty() ? "the end of the command" : names;
    }
}
