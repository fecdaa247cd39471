/*
 * Drives Evangel in MicroEmulator's Headless mode, as the emulator starts it, one short test a job.
 * Each test starts a new emulator, so its record stores begin empty; a relaunch inside a test is a
 * new Evangel in the same emulator, which finds what the one before it saved.
 */
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.*;

public class EvangelTest
{
	static { System.setProperty("java.awt.headless","true"); }

	private MIDlet midlet;

	@Before
	public void Launch()
	{
		Headless.main(new String[] {"--appclassloader","system","Evangel"});
		midlet=MIDletBridge.getCurrentMIDlet();
	}

	private void Relaunch()
	{
		midlet=new Evangel();
		((Evangel)midlet).startApp();
	}

	/** Waits for the screen with this title and returns it. */
	private Displayable Shown(String title) throws Exception
	{
		Displayable d=null;
		for (int i=0; i<100; i++)
		{
			d=Display.getDisplay(midlet).getCurrent();
			if (d!=null && title.equals(d.getTitle())) return d;
			Thread.sleep(50);
		}
		fail("expected "+title+", shown "+(d==null ? null : d.getTitle()));
		return null;
	}

	private Vector Commands(Displayable d) throws Exception
	{
		Method m=Displayable.class.getDeclaredMethod("getCommands"); m.setAccessible(true);
		return (Vector)m.invoke(d);
	}

	private String Labels(Displayable d) throws Exception
	{
		String s="";
		Vector v=Commands(d);
		for (int i=0; i<v.size(); i++) s+=((Command)v.elementAt(i)).getLabel()+";";
		return s;
	}

	/** Waits for the screen with this title, then fires its command with this label through its listener. */
	private void Press(String title, String label) throws Exception
	{
		Displayable d=Shown(title);
		Vector v=Commands(d);
		for (int i=0; i<v.size(); i++)
		{
			Command c=(Command)v.elementAt(i);
			if (!c.getLabel().equals(label)) continue;
			Method m=Displayable.class.getDeclaredMethod("getCommandListener"); m.setAccessible(true);
			((CommandListener)m.invoke(d)).commandAction(c,d);
			return;
		}
		fail(label+" is not on "+d.getTitle());
	}

	private void Dismiss(String title) throws Exception
	{
		Press(title,Alert.DISMISS_COMMAND.getLabel());
	}

	/** On the selection screen: picks the Gospel, types the chapter and presses Читать. */
	private void Read(int book, String glava) throws Exception
	{
		Form f=(Form)Shown("Евангелие");
		((ChoiceGroup)f.get(0)).setSelectedIndex(book,true);
		((TextField)f.get(1)).setString(glava);
		Press("Евангелие","Читать");
	}

	private String Text(String title) throws Exception
	{
		return ((StringItem)((Form)Shown(title)).get(0)).getText();
	}

	private void Setup(int view, int size) throws Exception
	{
		Press("Евангелие","Настройки");
		Form f=(Form)Shown("Настройки");
		((ChoiceGroup)f.get(0)).setSelectedIndex(view,true);
		((ChoiceGroup)f.get(1)).setSelectedIndex(size,true);
		Press("Настройки","Назад");
	}

	@Test
	public void StartOpensSelection() throws Exception
	{
		Form f=(Form)Shown("Евангелие");
		assertEquals("Читать;Настройки;Библия;Новый Завет;Ветхий Завет;Справка;Выход;",Labels(f));
		assertEquals(0,((ChoiceGroup)f.get(0)).getSelectedIndex());
		assertEquals("1",((TextField)f.get(1)).getString());
		// A saved position whose chapter is not bundled gives the alert, then the selection screen
		Store.Save(2,0+4*5);
		Relaunch();
		Dismiss("Ошибка чтения");
		Shown("Евангелие");
	}

	@Test
	public void ReadNumbersVerses() throws Exception
	{
		Read(3,"20");
		String lines[]=Text("Иоанн, глава 20").split("\n");
		assertEquals(31,lines.length);
		assertTrue(lines[0].startsWith("1. В первый же день недели Мария Магдалина"));
		assertTrue(lines[30].startsWith("31. Сие же написано"));
	}

	@Test
	public void ReadRejectsWrongChapters() throws Exception
	{
		Read(3,"0");
		Dismiss("Ошибка ввода");
		Read(3,"22");
		Dismiss("Ошибка ввода");
		// An empty field reads chapter 1, which is in range but not bundled
		Read(3,"");
		Dismiss("Ошибка чтения");
		Shown("Евангелие");
	}

	@Test
	public void NextStopsAtLastChapter() throws Exception
	{
		Read(3,"20");
		Press("Иоанн, глава 20","Далее");
		assertTrue(Text("Иоанн, глава 21").startsWith("1. После того опять явился Иисус"));
		assertFalse(Labels(Shown("Иоанн, глава 21")).contains("Далее"));
	}

	@Test
	public void SelectKeepsPlace() throws Exception
	{
		Read(3,"21");
		Press("Иоанн, глава 21","Выбор");
		Form f=(Form)Shown("Евангелие");
		assertEquals(3,((ChoiceGroup)f.get(0)).getSelectedIndex());
		assertEquals("21",((TextField)f.get(1)).getString());
	}

	@Test
	public void SettingsAreKept() throws Exception
	{
		Setup(1,2);
		Relaunch();
		Press("Евангелие","Настройки");
		Form f=(Form)Shown("Настройки");
		assertEquals(1,((ChoiceGroup)f.get(0)).getSelectedIndex());
		assertEquals(2,((ChoiceGroup)f.get(1)).getSelectedIndex());
	}

	@Test
	public void ContinuousViewJoinsVerses() throws Exception
	{
		Setup(1,0);
		Read(3,"20");
		String s=Text("Иоанн, глава 20");
		assertTrue(s.startsWith("В первый же день"));
		assertTrue(s.contains("от гроба. Итак бежит"));
		assertFalse(s.contains("\n") || s.contains("2. "));
	}

	@Test
	public void ExitKeepsOrClearsPosition() throws Exception
	{
		Read(3,"21");
		Press("Иоанн, глава 21","Выход");
		assertNull(MIDletBridge.getMIDletContext(midlet));
		Relaunch();
		// Выход on the selection screen clears the position restored at start
		Press("Иоанн, глава 21","Выбор");
		Press("Евангелие","Выход");
		Relaunch();
		Shown("Евангелие");
	}

	@Test
	public void InformationScreensOfferOnlySelect() throws Exception
	{
		String titles[]={"Справка","Библия","Новый Завет","Ветхий Завет"};
		for (int i=0; i<titles.length; i++)
		{
			Press("Евангелие",titles[i]);
			assertEquals("Выбор;",Labels(Shown(titles[i])));
			Press(titles[i],"Выбор");
		}
		Shown("Евангелие");
	}
}
