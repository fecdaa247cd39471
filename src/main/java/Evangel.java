/*
 * A MIDlet reader for the four Gospels that shows one chapter at a time from text resources
 * bundled with the application. All navigation runs through commandAction, which rebuilds the
 * shared form field through Form1 to Form7 and makes it the current screen. Display settings
 * (verse layout and font size) and the last reading position are packed into integers and kept
 * through Store under slots 1 and 2. startApp restores both before choosing the first screen.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class Evangel extends MIDlet implements CommandListener
{
	private Form form;
	/**
	 * Font applied to every StringItem when it is created. It starts at the small size, which
	 * matches Size 0, and SetFont replaces it. Forms already built keep the font they were given.
	 */
	private Font F = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);

	private Command back = new Command("Назад",Command.BACK,1);
 	private Command next = new Command("Далее",Command.SCREEN,1);
 	private Command read = new Command("Читать",Command.SCREEN,2);
	private Command select = new Command("Выбор",Command.SCREEN,3);
	private Command setup = new Command("Настройки",Command.SCREEN,4);
	private Command biblia = new Command("Библия",Command.SCREEN,5);
	private Command newtest = new Command("Новый Завет",Command.SCREEN,6);
	private Command oldtest = new Command("Ветхий Завет",Command.SCREEN,7);
	private Command about = new Command("Справка",Command.SCREEN,8);
 	private Command save = new Command("Выход",Command.EXIT,9);
	/**
	 * save and exit share the same label. save sits only on the chapter screen and stores the
	 * position. exit sits on the selection screen and clears it.
	 */
	private Command exit = new Command("Выход",Command.EXIT,9);

	private Alert AlertGlava = new Alert("Ошибка ввода", "Данная глава отсутствует в Евангелии!", null, AlertType.WARNING);
	private Alert AlertFile = new Alert("Ошибка чтения", "Данная глава отсутствует в программе!", null, AlertType.ERROR);

 	/**
 	 * These controls are built by Form1 and Form4, so they exist only after those screens have
 	 * been shown. They are read only by the commands those screens carry.
 	 */
 	private ChoiceGroup ChoiceEvangel;
 	private ChoiceGroup ChoiceView;
 	private ChoiceGroup ChoiceFont;
	private TextField FieldGlava;

    private String titul[] = {"Матфей","Марк","Лука","Иоанн"};
    private String view[] = {"нумерация стихов","сплошной текст"};
    private String font[] = {"мелкий","средний","крупный"};
    /**
     * Chapter counts are indexed in parallel with titul. Book is always an index into both arrays.
     */
    private int MaxGlava[] = {28,16,24,21};
    
    /**
     * Holds the value last loaded by startApp. After startup it is the saved position from slot 2,
     * and exit uses it to decide whether that slot needs clearing.
     */
    private int Rec = 0;	
    private int Size = 0;
    private int View = 0;
    private int Book = 0;
    private int Glava = 1;

	
	public void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	}
	public void pauseApp() {}

	
	public void startApp()
	{
      	Rec=Store.Load(1);
        // Slot 1 packs View + 4*Size. For example, 6 gives Size 1 and View 2. Only a non-negative
        // value is unpacked; otherwise the defaults stay.
        if (Rec>=0) { Size=Rec/4; View=Rec%4; }
      	SetFont(Size);

        Rec=Store.Load(2);
        // Slot 2 packs Book + 4*Glava. For example, 22 gives Glava 5 and Book 2. Since Glava is at
        // least 1 whenever it is saved, 0 means no position, and the selection screen opens
        // instead.
        if (Rec==0) Form1(); else { Glava=Rec/4; Book=Rec%4; Form2(); }
 	}

 	
	public void commandAction(Command c, Displayable d)
	{
		// The ifs are not chained with else. Each Command object is distinct, so at most one
		// branch runs per event.
		if (c==exit)
		{
        	// Slot 2 is overwritten only when a position was restored at startup. This way the
        	// next launch opens the selection screen.
        	if (Rec!=0) Store.Save(2,0);
        	notifyDestroyed();
		}
		if (c==save)
		{
			Store.Save(2,Book+Glava*4);
			notifyDestroyed();
		}
		if (c==select) Form1();
		if (c==about) Form3();
		if (c==setup) Form4();
		if (c==biblia) Form5();
		if (c==newtest) Form6();
		if (c==oldtest) Form7();

		if (c==next)
		{
			// No bounds check is needed here. Form2 adds next only while Glava is below
			// MaxGlava[Book], so this never goes past the last chapter.
			Glava++;
            Form2();
		}
		if (c==read)
		{
            Book=ChoiceEvangel.getSelectedIndex();
            // An empty field defaults to chapter 1. The NUMERIC constraint with a maximum of 2
            // characters keeps the text to a number from -9 to 99, or a lone minus sign, read as 0.
            if (FieldGlava.getString().length()==0) Glava=1; else try { Glava=Integer.parseInt(FieldGlava.getString()); } catch(NumberFormatException e) { Glava=0; }
			// Out-of-range chapters show the alert and then return to the selection form still
			// held in form.
			if (Glava<=0 || Glava>MaxGlava[Book]) Display.getDisplay(this).setCurrent(AlertGlava,form);
            	else Form2();
		}
    	if (c==back)
    	{
			View=ChoiceView.getSelectedIndex();
			Size=ChoiceFont.getSelectedIndex();
      		SetFont(Size);
			// The setting is stored with the same packing that startApp decodes. SetFont runs
			// before Form1 so the next chapter screen uses the new size.
			Store.Save(1,View+4*Size);
	 		Form1();
    	}
  	}


  	private void Form1()
  	{
    	form=new Form("Евангелие");
		// The previous Book and Glava are preselected, so returning from a chapter keeps the
		// reader's place.
		ChoiceEvangel=new ChoiceGroup("Евангелист:",Choice.EXCLUSIVE,titul,null); ChoiceEvangel.setSelectedIndex(Book,true);

		FieldGlava=new TextField("Глава:",Glava+"",2,TextField.NUMERIC);

	    form.append(ChoiceEvangel);
    	form.append(FieldGlava);

		form.setCommandListener(this);
		form.addCommand(read);
		form.addCommand(biblia);
		form.addCommand(newtest);
		form.addCommand(oldtest);
		form.addCommand(setup);
		form.addCommand(about);
		form.addCommand(exit);
    	Display.getDisplay(this).setCurrent(form);
	}


  	private void Form2()
 	{
		StringItem s;
		StringBuffer temp;
		int chr=0;		int verse=1;

		// Book+1 is added as integers before the string joins. For example, Book 0 and Glava 3
		// give "1/3.txt". The path is relative to this class's package.
		InputStream in = getClass().getResourceAsStream(Book+1+"/"+Glava+".txt");
		if (in==null)
		{
	 		// This check runs before form is replaced, so the alert falls back to the screen the
	 		// user came from. At startup there is none yet, so the alert leads to the selection form.
	 		if (form==null) { Form1(); Display.getDisplay(this).setCurrent(AlertFile); return; }
	 		Display.getDisplay(this).setCurrent(AlertFile,form);
	 		return;
		}

		form=new Form(titul[Book]+", глава "+Glava);

		temp=new StringBuffer();
		// In numbered view the first verse gets its label here. Each later verse gets its label
		// when a line break is read.
		if (View==0) temp.append("1. ");

		try
		{
			while((chr=in.read()) != -1)
			{
				// Windows-1251 to Unicode; "ё" is shown as "е"
				if (chr==184) chr=229;
				// Windows-1251 Cyrillic letters 192 to 255 map to U+0410 to U+044F by adding 848.
				// For example, 192 becomes 1040, 'А'. Byte 184 is first turned into 229, so it
				// ends as 'е'.
				if (chr>=128) chr+=848;
				// Each line feed ends a verse. In numbered view it starts a new line labeled with
				// the next number; otherwise verses are joined with a space.
				if (chr==10) { verse++; if (View==0) temp.append("\n"+verse+". "); else temp.append(" "); }
					else temp.append((char)chr);
			}
			in.close();
		}
		catch(Exception e) { e.printStackTrace(); }

    	s = new StringItem("", temp.toString());
	  	s.setFont(F);
	  	form.append(s);

	  	form.setCommandListener(this);
    	// On the last chapter of a book, next is left off.
    	if (Glava!=MaxGlava[Book]) form.addCommand(next);
		form.addCommand(select);
		form.addCommand(setup);
		form.addCommand(biblia);
		form.addCommand(newtest);
		form.addCommand(oldtest);
		form.addCommand(about);
    	form.addCommand(save);
    	Display.getDisplay(this).setCurrent(form);
	}


  	/**
  	 * A static information screen. Its only command, select, leads back to the selection form.
  	 */
  	private void Form3()
  	{
    	form=new Form("Справка");
    	StringItem s;

		s = new StringItem("Евангелие: ","версия 1.1, 2007 год."); s.setFont(F); form.append(s);
		s = new StringItem("Автор: ","священник Иван Петров, клирик Московской епархии, выпускник Московской Духовной Академии и Семинарии, студент Аспирантуры МДА при ОВЦС МП."); s.setFont(F); form.append(s);
		s = new StringItem("Электронная почта: ","author@mail.example"); s.setFont(F); form.append(s);
		s = new StringItem("Мобильный сайт: ","www.evangel.example"); s.setFont(F); form.append(s);

	  	form.setCommandListener(this);
		form.addCommand(select);

	   	Display.getDisplay(this).setCurrent(form);
	}


  	private void Form4()
  	{
    	form=new Form("Настройки");
    	ChoiceView=new ChoiceGroup("Вид:",Choice.EXCLUSIVE,view,null); ChoiceView.setSelectedIndex(View,true);
       	ChoiceFont=new ChoiceGroup("Шрифт:",Choice.EXCLUSIVE,font,null); ChoiceFont.setSelectedIndex(Size,true);
	    form.append(ChoiceView);
	    form.append(ChoiceFont);
		form.setCommandListener(this);
		form.addCommand(back);
    	Display.getDisplay(this).setCurrent(form);
	}



  	/**
  	 * Form5 to Form7 are static reference screens. They differ only in their text and, like Form3,
  	 * offer only select.
  	 */
  	private void Form5()
  	{
    	form=new Form("Библия");
    	StringItem s;

  	 	s=new StringItem("","  Библия (греч. книги) - собрание книг Священного Писания, делится на Ветхий Завет (до Христа) и Новый Завет (после Христа).\n  Книги Ветхого Завета были написаны на еврейском языке (иврите), в Александрии переведены на греческий язык (Септуагинта), затем еврейский текст подвергся редактированию (Масоретский текст).\n  Все книги Нового Завета были написаны на греческом языке.\nПервоначально книги представляли собой свитки из папируса, реже использовался пергамент (кожа). Затем христиане стали сшивать листы в виде привычных нам книг. Деление книг на главы и стихи было осуществлено значительно позже.");
		s.setFont(F); form.append(s);

	  	form.setCommandListener(this);
		form.addCommand(select);
	   	Display.getDisplay(this).setCurrent(form);
	}


  	private void Form6()
  	{
    	form=new Form("Новый Завет");
    	StringItem s;

      	s=new StringItem("Законоположительные книги:\n","Евангелие по Матфею (28 глав)\nЕвангелие по Марку (16 глав)\nЕвангелие по Луке (24 главы)\nЕвангелие по Иоанну (21 глава)\n");
		s.setFont(F); form.append(s);

      	s=new StringItem("Исторические книги:\n","Деяния Апостолов (28 глав)\n");
		s.setFont(F); form.append(s);

      	s=new StringItem("Учительные книги (соборные послания):\n","Иакова (5 глав)\nПетра I (5 глав)\nПетра II (3 главы)\nИоанна I (5 глав)\nИоанна II (1 глава)\nИоанна III (1 глава)\nИуды (1 глава)\n");
		s.setFont(F); form.append(s);

      	s=new StringItem("Учительные книги (послания апостола Павла):\n","к Римлянам (16 глав)\nк Коринфянам I (16 глав)\nк Коринфянам II (13 глав)\nк Галатам (6 глав)\nк Ефесянам (6 глав)\nк Филиппийцам (4 главы)\nк Колоссянам (4 главы)\nк Фессалоникийцам I (5 глав)\nк Фессалоникийцам II (3 главы)\nк Тимофею I (6 глав)\nк Тимофею II (4 главы)\nк Титу (3 главы)\nк Филимону (1 глава)\nк Евреям (13 глав)\n");
		s.setFont(F); form.append(s);

      	s=new StringItem("Пророческие книги:\n","Апокалипсис (22 главы)\n");
		s.setFont(F); form.append(s);

 	 	form.setCommandListener(this);
		form.addCommand(select);
	   	Display.getDisplay(this).setCurrent(form);
	}


  	private void Form7()
  	{
    	form=new Form("Ветхий Завет");
    	StringItem s;

      	s=new StringItem("Законоположительные книги Ветхого Завета:\n","Бытие (50 глав)\nИсход (40 глав)\nЛевит (27 глав)\nЧисла (36 глав)\nВторозаконие (34 главы)\n");
		s.setFont(F); form.append(s);

      	s=new StringItem("Исторические книги Ветхого Завета:\n","Книга Иисуса Навина (24 главы)\nКнига Судей (21 глава)\nКнига Руфи (4 главы)\nКнига Царств I (31 глава)\nКнига Царств II (24 главы)\nКнига Царств III (22 главы)\nКнига Царств IV (25 глав)\nКнига Паралипоменон I (29 глав)\nКнига Паралипоменон II (36 глав)\nКнига Ездры I (10 глав)\nКнига Ездры II (9 глав)\nКнига Ездры III (16 глав)\nКнига Неемии (13 глав)\nКнига Товита (14 глав)\nКнига Иудифи (16 глав)\nКнига Есфири (10 глав)\nКнига Маккавейская I (16 глав)\nКнига Маккавейская II (15 глав)\nКнига Маккавейская III (7 глав)\n");
		s.setFont(F); form.append(s);

      	s=new StringItem("Учительные книги Ветхого Завета:\n","Книга Иова (42 главы)\nПсалтирь (151 глава)\nПритчи Соломона (31 глава)\nКнига Екклесиаста (12 глав)\nПеснь Песней Соломона (8 глав)\nКнига Премудрости Соломона (19 глав)\nКнига Премудрости Иисуса сына Сирахова (51 глава)\n");
		s.setFont(F); form.append(s);

      	s=new StringItem("Пророческие книги Ветхого Завета:\n","Книга пророка Исаии (66 глав)\nКнига пророка Иеремии (52 главы)\nКнига плач Иеремии (5 глав)\nПослание Иеремии (1 глава)\nКнига пророка Варуха (5 глав)\nКнига пророка Иезекииля (48 глав)\nКнига пророка Даниила (14 глав)\nКнига пророка Осии (14 глав)\nКнига пророка Иоиля (3 главы)\nКнига пророка Амоса (9 глав)\nКнига пророка Авдия (1 глава)\nКнига пророка Ионы (4 главы)\nКнига пророка Михея (7 глав)\nКнига пророка Наума (3 главы)\nКнига пророка Аввакума (3 главы)\nКнига пророка Софонии (3 главы)\nКнига пророка Аггея (2 главы)\nКнига пророка Захарии (14 глав)\nКнига пророка Малахии (4 главы)\n");
		s.setFont(F); form.append(s);

	 	form.setCommandListener(this);
		form.addCommand(select);
	   	Display.getDisplay(this).setCurrent(form);
	}






	/**
	 * Maps a size index 0, 1 or 2 to the small, medium or large system font. Any other value
	 * leaves F unchanged.
	 */
	private void SetFont(int n)
	{
  		switch(n)
  		{
			case 0 : F = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL); break;
			case 1 : F = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM); break;
			case 2 : F = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_LARGE); break;
  		}
	}

}
