import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.stream.*;

/**
 * Run by Maven (exec-maven-plugin, Java source launcher) in 'initialize':
 *   java src/build/StageSources.java SRC_DIR DEST_DIR LEFT_OUT_LIST
 * Mirrors SRC_DIR into DEST_DIR, leaving out each file named (relative to SRC_DIR) in LEFT_OUT_LIST
 * ('#' starts a comment). javac and kotlinc compile DEST_DIR, so the files that do not compile yet stay
 * out of the build while they wait for their missing pieces (README.md, "Left out of the build").
 */
public class StageSources {
    public static void main(String[] args) throws IOException {
        Path src = Paths.get(args[0]), dest = Paths.get(args[1]);
        Set<String> leftOut = new HashSet<>();
        for (String line : Files.readAllLines(Paths.get(args[2]), StandardCharsets.UTF_8)) {
            String path = line.replaceFirst("#.*", "").trim();
            if (!path.isEmpty()) leftOut.add(path);
        }
        Set<String> staged = new HashSet<>();
        try (Stream<Path> files = Files.walk(src)) {
            for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = src.relativize(file).toString().replace('\\', '/');
                if (leftOut.contains(rel)) continue;
                staged.add(rel);
                Path to = dest.resolve(rel);
                FileTime time = Files.getLastModifiedTime(file);
                if (Files.exists(to) && Files.size(to) == Files.size(file) && Files.getLastModifiedTime(to).equals(time)) continue;
                Files.createDirectories(to.getParent());
                Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        if (Files.isDirectory(dest)) {
            try (Stream<Path> files = Files.walk(dest)) {
                for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList()))
                    if (!staged.contains(dest.relativize(file).toString().replace('\\', '/'))) Files.delete(file);
            }
        }
        System.out.println("[stage] " + staged.size() + " source files staged, " + leftOut.size() + " left out");
    }
}
