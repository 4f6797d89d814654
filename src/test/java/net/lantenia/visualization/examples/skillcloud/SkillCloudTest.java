/*
 * Runs SkillCloud on a skills list passed as a URL and checks the SVG and PNG files it leaves in
 * the temp directory. It also checks that a line with too few fields makes the program throw.
 */
package net.lantenia.visualization.examples.skillcloud;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SkillCloudTest {

	@Test
	void writesTheSvgAndThePngFromAListGivenAsAFileUrl() throws Exception {
		final File svg = new File(FileUtils.getTempDirectory(), "skill_cloud.svg");
		final File png = new File(FileUtils.getTempDirectory(), "skill_cloud.png");
		// Deleting first means the checks below see only files written by this run.
		svg.delete();
		png.delete();

		// The program takes a URL string, so the local file is passed through toURI as a file:
		// URL.
		SkillCloud.main(new String[] {new File("src/test/resources/skills.txt").toURI().toString()});

		assertTrue(Files.readString(svg.toPath(), StandardCharsets.UTF_8).contains("<svg"));
		assertTrue(png.length() > 0);
	}

	@Test
	void aLineWithFewerThanThreeFieldsFails(@TempDir final Path dir) throws Exception {
		final Path list = dir.resolve("skills.txt");
		// Fields are separated by semicolons; the second line holds only two, so reading a third
		// field overruns the array.
		Files.writeString(list, "Java;5;1\nGraphviz;3\n");
		assertThrows(ArrayIndexOutOfBoundsException.class,
				() -> SkillCloud.main(new String[] {list.toUri().toString()}));
	}
}
