// Stand-in for the host (Minecraft/NeoForge), written from the mod's calls.
package net.neoforged.fml.loading;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class Mixins {
    private record Hook(Object instance, Method method) {}
    private static final Map<String, List<Hook>> HOOKS = new HashMap<>();

    static void load(ClassLoader loader) throws Exception {
        HOOKS.clear();
        JsonObject config;
        try (InputStream in = loader.getResourceAsStream("fendatec.mixins.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
        }
        String pkg = config.get("package").getAsString();
        List<JsonElement> names = new ArrayList<>();
        for (String side : new String[] { "mixins", "client" }) if (config.has(side)) config.getAsJsonArray(side).forEach(names::add);
        for (JsonElement name : names) {
            String className = pkg + "." + name.getAsString();
            ClassNode node = new ClassNode();
            try (InputStream in = loader.getResourceAsStream(className.replace('.', '/') + ".class")) { new ClassReader(in).accept(node, 0); }
            Class<?> mixin = Class.forName(className, true, loader);
            // Mixin merges handlers into the target class; here they run on this separate
            // instance, so mixin fields are not the target's.
            Object instance = mixin.getConstructor().newInstance();
            List<Type> targets = (List<Type>) value(node.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/Mixin;", "value");
            for (MethodNode m : node.methods) {
                List<String> methods = (List<String>) value(m.visibleAnnotations, "Lorg/spongepowered/asm/mixin/injection/Inject;", "method");
                List<AnnotationNode> at = (List<AnnotationNode>) value(m.visibleAnnotations, "Lorg/spongepowered/asm/mixin/injection/Inject;", "at");
                // Keeps only @Inject handlers at HEAD; Mixin also injects at points such as RETURN
                // and TAIL.
                if (methods == null || at == null || !"HEAD".equals(at.get(0).values.get(1))) continue;
                Method method = null;
                for (Method r : mixin.getDeclaredMethods()) if (r.getName().equals(m.name) && Type.getMethodDescriptor(r).equals(m.desc)) method = r;
                for (Type t : targets) for (String target : methods) HOOKS.computeIfAbsent(t.getClassName() + "#" + target, k -> new ArrayList<>()).add(new Hook(instance, method));
            }
        }
    }

    private static Object value(List<AnnotationNode> annotations, String desc, String key) {
        if (annotations == null) return null;
        for (AnnotationNode a : annotations) {
            if (!a.desc.equals(desc)) continue;
            for (int i = 0; i < a.values.size(); i += 2) if (a.values.get(i).equals(key)) return a.values.get(i + 1);
        }
        return null;
    }

    /**
     * Handlers run only where host code calls this, not by rewriting target bytecode.
     */
    public static <C extends CallbackInfo> C apply(Class<?> target, String method, C ci, Object... args) {
        for (Hook hook : HOOKS.getOrDefault(target.getName() + "#" + method, List.of())) {
            Object[] full = new Object[args.length + 1];
            System.arraycopy(args, 0, full, 0, args.length);
            full[args.length] = ci;
            try { hook.method.invoke(hook.instance, full); } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
            if (ci.isCancelled()) break;
        }
        return ci;
    }
}
